/*
 * A Swing panel where a person creates a user, logs in and out, asks for news based on their
 * profile, and sees the logged-in user's concept graph drawn as an animated prefuse display. Login
 * and user creation open modal dialogs that work on the shared UserController. After a login
 * leaves a current user, the panel registers itself as that user's Observer, switches the button
 * states and builds a Visualization whose Display is placed in the graph panel. Each notification
 * from the user, and each logout, cancels the running layout and removes the display, and a
 * notification then builds a new one.
 */
package hermes.gui.tab;

import hermes.GUIController;
import hermes.Main;
import hermes.User;
import hermes.UserController;
import hermes.graph.UserPopupMenuController;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.DataSizeAction;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.render.AbstractShapeRenderer;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.util.force.ForceSimulator;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;

public class UsersTab extends JPanel implements Observer{

	// <editor-fold defaultstate="collapsed" desc="Main Variables and Constructors">    
	private UserController m_UC = Main.getUserController();
	/**
	 * Receives the request for profile-based results from the results button.
	 */
	private GUIController m_GUIC;
	private LabelRenderer nodeRenderer;
	private EdgeRenderer edgeRenderer;
	/**
	 * One instance is attached to every Display that createGraph builds. It is built from the
	 * graph of whichever user is current when the tab is constructed, which getGraph gives as null
	 * if nobody is logged in.
	 */
	private UserPopupMenuController popupMenuController;
	private JButton createNewUser;
	private JLabel currentUser;
	private JButton getResults;
	private JPanel graphPanel;
	private JLabel profileHelpLabel;
	private JLabel loggedInUserLabel;
	private JButton loginExisting;
	private JButton logoutButton;
	private JPanel userControlPanel;
	private JPanel userDetailsPanel;
	private JPanel userProflingPanel;
	// The visualization of the display now shown, whose endless layout is cancelled when the
	// display is dropped
	private Visualization m_vis;

	/**
	 * The popup controller is created before the components. init must run after initComponents
	 * because it sets state on buttons and labels created there.
	 */
	public UsersTab(GUIController p_GUIC){
		m_GUIC = p_GUIC;
		popupMenuController = new UserPopupMenuController(getGraph(), this);
		initComponents();
		init();
		
		
	}
	// </editor-fold>  

	// <editor-fold defaultstate="collapsed" desc="Other Methods">        
	private void init(){
		// Logout and results stay disabled until a login leaves a current user in the controller.
		logoutButton.setEnabled(false);
		getResults.setEnabled(false);
		profileHelpLabel.setText("<HTML>In order to obtain profiled news you must be logged in and have concepts in your profiel." +
						" To aquire concepts you must search for interesting concepts using the <B>Orignal Graph<B></HTML>");
	}

	/**
	 * Delegates to the current user, so a user must be logged in: with none, getCurrentUser()
	 * returns null and this call throws NullPointerException.
	 */
	public void changeImportance(Node node, int newVal){
		m_UC.getCurrentUser().setImportance(node, newVal);
	}
	// </editor-fold> 



	// <editor-fold defaultstate="collapsed" desc="Generated Code">                          
	private void initComponents() {
         // Builds three bordered panels (user control, graph holder, profiling) and places them
         // with GroupLayout. Each button forwards its click to a private handler below.
         userControlPanel = new JPanel();
         createNewUser = new JButton();
         loginExisting = new JButton();
         loggedInUserLabel = new JLabel();
         currentUser = new JLabel();
         logoutButton = new JButton();
         userDetailsPanel = new JPanel();
         graphPanel = new JPanel();
         userProflingPanel = new JPanel();
         getResults = new JButton();
         profileHelpLabel = new JLabel();

         // Preferred size of the whole tab; the inner layouts below can stretch past it because
         // their maximum sizes are Short.MAX_VALUE.
         setPreferredSize(new Dimension(912, 713));

         userControlPanel.setBorder(BorderFactory.createTitledBorder("User Control Panel"));

         createNewUser.setText("Create New User");
         createNewUser.setActionCommand("createUser");
         createNewUser.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                   createNewUserActionPerformed(evt);
              }
         });

         loginExisting.setText("Login Existing User");
         loginExisting.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                   loginExistingActionPerformed(evt);
              }
         });

         loggedInUserLabel.setText("Currently logged in:");

         currentUser.setText("No user logged in at the moment");

         logoutButton.setText("Logout");
         logoutButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                   logoutButtonActionPerformed(evt);
              }
         });

         // Stacks the two action buttons, the status labels and logout in one column of preferred
         // width 171 that can widen with the panel.
         GroupLayout userControlPanelLayout = new GroupLayout(userControlPanel);
         userControlPanel.setLayout(userControlPanelLayout);
         userControlPanelLayout.setHorizontalGroup(
              userControlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(userControlPanelLayout.createSequentialGroup()
              .addContainerGap()
              .addGroup(userControlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(loginExisting, GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)
              .addComponent(createNewUser, GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)
              .addComponent(loggedInUserLabel)
              .addComponent(currentUser, GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)
              .addComponent(logoutButton, GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE))
              .addContainerGap())
         );
         userControlPanelLayout.setVerticalGroup(
              userControlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(userControlPanelLayout.createSequentialGroup()
              .addContainerGap()
              .addComponent(createNewUser)
              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
              .addComponent(loginExisting)
              .addGap(18, 18, 18)
              .addComponent(loggedInUserLabel)
              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
              .addComponent(currentUser)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 17, Short.MAX_VALUE)
              .addComponent(logoutButton)
              .addContainerGap())
         );

         userDetailsPanel.setBorder(BorderFactory.createTitledBorder("User Profiling"));

         // The graph panel has no children when this layout is set, so only these gaps (812 by 676
         // preferred) give it a size; createGraph adds the Display to it later.
         GroupLayout graphPanelLayout = new GroupLayout(graphPanel);
         graphPanel.setLayout(graphPanelLayout);
         graphPanelLayout.setHorizontalGroup(
              graphPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGap(0, 812, Short.MAX_VALUE)
         );
         graphPanelLayout.setVerticalGroup(
              graphPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGap(0, 676, Short.MAX_VALUE)
         );

         GroupLayout userDetailsPanelLayout = new GroupLayout(userDetailsPanel);
         userDetailsPanel.setLayout(userDetailsPanelLayout);
         userDetailsPanelLayout.setHorizontalGroup(
              userDetailsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(userDetailsPanelLayout.createSequentialGroup()
              .addContainerGap()
              .addComponent(graphPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addContainerGap())
         );
         userDetailsPanelLayout.setVerticalGroup(
              userDetailsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(userDetailsPanelLayout.createSequentialGroup()
              .addComponent(graphPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addContainerGap())
         );

         userProflingPanel.setBorder(BorderFactory.createTitledBorder("User Profiling"));

         getResults.setText("Get News Based on Profile");
         getResults.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                   getResultsActionPerformed(evt);
              }
         });

         profileHelpLabel.setVerticalAlignment(SwingConstants.TOP);
         profileHelpLabel.setVerticalTextPosition(SwingConstants.TOP);

         GroupLayout userProflingPanelLayout = new GroupLayout(userProflingPanel);
         userProflingPanel.setLayout(userProflingPanelLayout);
         userProflingPanelLayout.setHorizontalGroup(
              userProflingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(GroupLayout.Alignment.TRAILING, userProflingPanelLayout.createSequentialGroup()
              .addContainerGap()
              .addGroup(userProflingPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
              .addComponent(getResults, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(profileHelpLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 161, Short.MAX_VALUE))
              .addContainerGap())
         );
         // The flexible gap on top pushes the button (fixed 23 px high) and the help label (fixed
         // 63 px) to the bottom of the profiling panel.
         userProflingPanelLayout.setVerticalGroup(
              userProflingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(GroupLayout.Alignment.TRAILING, userProflingPanelLayout.createSequentialGroup()
              .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(getResults, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(profileHelpLabel, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE))
         );

         // The graph holder sits on the left at its preferred width. After an 18 px gap, a right
         // column holds the control panel above the profiling panel, with at least 376 px of space
         // below them.
         GroupLayout layout = new GroupLayout(this);
         this.setLayout(layout);
         layout.setHorizontalGroup(
              layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
              .addComponent(userDetailsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addGap(18, 18, 18)
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(userControlPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
              .addComponent(userProflingPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addContainerGap())))
         );
         layout.setVerticalGroup(
              layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
              .addComponent(userControlPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(userProflingPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addContainerGap(376, Short.MAX_VALUE))
              .addComponent(userDetailsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         );
    }// </editor-fold>
	
    private void createNewUserActionPerformed(ActionEvent evt) {
    	addUser();
    }

    /**
     * Reachable only while a user is logged in, since login enables this button and logout
     * disables it.
     */
    private void getResultsActionPerformed(ActionEvent evt) {
    	m_GUIC.generateResultProfile();
    }

    /**
     * loginUser shows a modal dialog and returns only after it closes, so the null check below
     * tells whether that dialog left a current user.
     */
    private void loginExistingActionPerformed(ActionEvent evt) {    	
    	loginUser();
    	if(m_UC.getCurrentUser() != null){
    		// Registering here makes later changes to the user call update, which redraws the
    		// graph.
    		m_UC.getCurrentUser().addObserver(this);
    		currentUser.setText(m_UC.getCurrentUser().getUserName());
    		// Disabling login keeps a second login from stacking another display and observer
    		// registration on top of this one.
    		loginExisting.setEnabled(false);
    		logoutButton.setEnabled(true);
    		getResults.setEnabled(true);
    		createGraph();
    		graphPanel.repaint();
    	}
    }
    
    @Override
	public void update(Observable arg0, Object arg1) {
    	// m_vis is set because the observer is only registered after createGraph has run once.
    	// Cancelling before removeAll stops the old animation from running on after its display is
    	// gone.
    	m_vis.cancel("layout");
    	graphPanel.removeAll();
		createGraph();
		graphPanel.repaint();	
	}
    
    /**
     * Returns the current user's graph, or null when nobody is logged in.
     */
    private Graph getGraph(){
    	if(m_UC.getCurrentUser() != null){
    		return m_UC.getCurrentUser().getUserGraph().getGraph();
    	}else{
    		return null;
    	}
    }
    
    /**
     * Requires a logged-in user, because the user's graph is read without a null check. Adding the
     * graph under the group "tree" makes prefuse derive the groups "tree.nodes" and "tree.edges"
     * that the renderers and actions below refer to.
     */
    private void createGraph(){
    	User user = m_UC.getCurrentUser();
    	Visualization vis = new Visualization();
    	m_vis = vis;
		vis.add("tree", user.getUserGraph().getGraph());    	
		
    	// Nodes are drawn as filled labels showing each node's "name" field, left-aligned with
    	// rounded corners.
    	nodeRenderer = new LabelRenderer("name"); 
    	nodeRenderer.setRenderType(AbstractShapeRenderer.RENDER_TYPE_FILL); 
    	nodeRenderer.setHorizontalAlignment(Constants.LEFT); 
    	nodeRenderer.setRoundedCorner(8,8); 
    	
    	// Edges are straight lines with an arrowhead at the target end.
    	edgeRenderer = new EdgeRenderer(Constants.EDGE_TYPE_LINE, Constants.EDGE_ARROW_FORWARD);
        
    	// The node renderer is also the fallback for any item matching no predicate. Edge
    	// decorators get their own renderer that shows the "label" field.
    	DefaultRendererFactory drf = new DefaultRendererFactory(nodeRenderer); 
    	drf.add(new InGroupPredicate("tree.nodes"), nodeRenderer);
    	drf.add(new InGroupPredicate("edgeDecorators"), new LabelRenderer("label")); 
    	drf.add(new InGroupPredicate("tree.edges"), edgeRenderer); 
    	vis.setRendererFactory(drf); 
    	
		ColorAction fill = new ColorAction("tree.nodes", VisualItem.FILLCOLOR,
			     ColorLib.rgb(220,70,217));
		ColorAction stroke = new ColorAction("tree.nodes", VisualItem.STROKECOLOR, ColorLib.color(Color.BLACK));
		ColorAction edges = new ColorAction("tree.edges", VisualItem.STROKECOLOR, ColorLib.color(Color.GRAY));		
		ColorAction textColor = new ColorAction("tree.nodes", VisualItem.TEXTCOLOR, ColorLib.rgb(0,0,0));
		// Built with no duration, so this list runs once and sets the colors a single time.
		ActionList color = new ActionList();
		color.add(textColor);
		color.add(fill);
		color.add(stroke);
		color.add(edges);
		
    	// runs indefinitely
    	ActionList layout = new ActionList(-1L);
    	
    	// Sizes each node from its "size" data field on every layout step.
    	DataSizeAction nodeDataSizeAction = new DataSizeAction("tree.nodes","size");
    	layout.add(nodeDataSizeAction);
    	
    	ForceDirectedLayout fdl = new ForceDirectedLayout("tree");  
    	ForceSimulator fsim = fdl.getForceSimulator();
    	fsim.getForces()[0].setParameter(0, -10f);
    	// The force-directed layout repositions all items of "tree" on each step, and
    	// RepaintAction then redraws the display with the new positions.
    	layout.add(fdl);
    	layout.add(new RepaintAction());
    	
    	
        // Registering the lists by name lets update and the logout handler cancel "layout" later
        // through m_vis.
        vis.putAction("color", color);
        vis.putAction("layout", layout);
    	
    	// Colors are assigned first so that items already have them when the layout starts
    	// repainting.
    	vis.run("color");
    	// DataSizeAction fails on every step when there are no nodes, so an empty profile is not laid
    	// out.
    	if (user.getUserGraph().getGraph().getNodeCount() > 0) {
    		vis.run("layout");
    	}
    	
    	// A new Display is made each time, and its 812 px width matches the graph panel's
    	// preferred width.
    	Display d = new Display(vis);
    	d.setSize(812,1024);
    	// The layout spreads the nodes around the origin, so the origin goes to the middle.
    	d.panToAbs(new Point2D.Double(0, 0));
    	// The same popup controller is attached to each new display, while drag, pan and wheel
    	// zoom controls are created fresh for each one.
    	d.addControlListener(popupMenuController);
    	d.addControlListener(new DragControl());	
    	d.addControlListener(new PanControl());
    	d.addControlListener(new WheelZoomControl());
    	
    	// The previous display has already been removed by update or logout before this add, so
    	// the panel holds one display at a time.
    	graphPanel.add(d);
    }
    
    /**
     * The logout button is enabled only after a login has built a graph, so m_vis is set when it
     * is cancelled here.
     */
    private void logoutButtonActionPerformed(ActionEvent evt) {    	
    	m_UC.logoutUser();
    	currentUser.setText("No user logged in at the moment");
    	loginExisting.setEnabled(true);    	
    	logoutButton.setEnabled(false);
    	getResults.setEnabled(false);
    	m_vis.cancel("layout");
    	graphPanel.removeAll();
		graphPanel.repaint();	
    }
    
    //<editor-fold defaultstate="collapsed" desc="hide this section">     
    //method called when we create a new user
     private void addUser() {
       // Walks up the parent chain from this panel to the enclosing JFrame to use as the dialog's
       // owner. The loop stops when a frame is found or the chain ends; if the panel is not inside
       // a JFrame, frame stays null.
       JFrame frame = null;
                Container current = this; //start at this
                while (frame == null && current != null)
                {
                    if (current instanceof JFrame)
                    {
                        frame = (JFrame) current;
                    }
                    else
                    {
                        current = current.getParent();
                    }
                }
                // The dialog is modal, so setVisible blocks until it closes. Creating a user here
                // neither logs it in nor changes this panel's state.
                UserDialog diag = new UserDialog(frame, true, m_UC);
                diag.setVisible(true);
            }

     /**
      * Finds the owner frame the same way as addUser. Because the login dialog is modal, this
      * returns only after it closes, letting the caller check the controller for a current user
      * straight away.
      */
     private void loginUser() {
       JFrame frame = null;
                Container current = this; //start at this
                while (frame == null && current != null)
                {
                    if (current instanceof JFrame)
                    {
                        frame = (JFrame) current;
                    }
                    else
                    {
                        current = current.getParent();
                    }
                }
                LoginDialog diag = new LoginDialog(frame, true, m_UC);
                diag.setVisible(true);
            }
     //</editor-fold>
}
