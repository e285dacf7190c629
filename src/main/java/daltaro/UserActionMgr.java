package daltaro;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Interface common for user actions (those which require (user) parameters prior to execution).
 */
public interface UserActionMgr {
    /**
     * Sets necessary parameters for the action.
     * @param parameters Object containing the parameters. The type depends on the implementation.
     */
    public void setParams(Object parameters);

	/**
	 * Executes the action.
     * @return Resulting object; it can be null
     * @throws IOException
     * @throws ExecutionException
	 */
	public Object execute() throws ExecutionException, IOException;
}
