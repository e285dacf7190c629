/*
 * Opens the given rack as this rack operation thread's background work.
 */
package galnolio;

import daltaro.Rack;

public class ConnectRackThread extends RackOperationThread {

	public ConnectRackThread(Rack rack) {
		super(rack);
	}

	@Override
	public void doOperation() throws Exception {
		_rack.open();
	}
}
