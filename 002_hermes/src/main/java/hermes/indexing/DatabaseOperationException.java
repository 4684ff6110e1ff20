package hermes.indexing;

import java.sql.SQLException;

/**
 * An operation on the concept news index failed: the database could not be reached or a
 * statement on it failed.
 */
public class DatabaseOperationException extends SQLException
{
	private static final long serialVersionUID = 1L;

	/**
	 * As an SQLException, it is also caught by any handler written for SQLException.
	 */
	public DatabaseOperationException(String p_message)
	{
		super(p_message);
	}

	public DatabaseOperationException(String p_message, Throwable p_cause)
	{
		super(p_message, p_cause);
	}
}
