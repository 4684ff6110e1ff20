/*
 * A button that shows a date as its text; pressing it asks a date chooser for a new date and, when
 * one comes back, stores a copy, updates the text and fires a "date" property change.
 */
package hermes.date;

import hermes.Constants;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JButton;

public class DateButton extends JButton {
	private static final long serialVersionUID = 7656040347625603428L;
	private DateChooser m_dateChooser;
  private Date date;

  @Override
  protected void fireActionPerformed(ActionEvent e) {
    Date newDate = m_dateChooser.select(date);
    // A null result from the chooser leaves the date and text unchanged and fires no change.
    if (newDate == null)
      return;
    setDate(newDate);

  }


  public DateButton(Date date) {
    super(Constants.getDateFormat().format(date));
    this.date = (Date) date.clone();
    m_dateChooser = new DateChooser(null, "Select Date");
  }

  public DateButton() {
    this(new Date());
  }

  public Date getDate() {
    return (Date) date.clone();
  }

  public void setDate(Date date) {
    Date old = this.date;
    this.date = (Date) date.clone();
    setText(Constants.getDateFormat().format(date));
    firePropertyChange("date", old, date);
  }


}
