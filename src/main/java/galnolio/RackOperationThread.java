package galnolio;

import daltaro.Rack;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Runs doOperation once on a rack, collects user messages, and marks completion so the creator can
 * poll for it or wait on the thread object.
 */
public abstract class RackOperationThread extends Thread {
	protected static final Logger LOG=Logger.getLogger(RackOperationThread.class);
			
	/**
	 * A RackOperationThread is by default considered to be in an operation until its flag 
	 * _operationCompleted is set to true by itself. This lets the creator of a 
	 * RackOperationThread test if the operation in the thread has actually finished. 
	 * This flag does not provide information 
	 * on positive/negative success if it is set to true. The flag _operationOk is 
	 * used for this purpose. It can only be trusted if _operationCompleted is true, 
	 * otherwise its value can be any.
	 */
	private volatile boolean _operationOk;
	private volatile boolean _operationCompleted;
	
	protected List<String> _messages;
	
	protected volatile boolean _cancel;
	
	
	protected Rack _rack;
	
	
	protected RackOperationThread(Rack rack){
		super();
		if(null==rack) throw new NullPointerException();
		_messages=new LinkedList<String>();
		_rack=rack;
		_operationOk=false;
		_operationCompleted=false;
	}

	protected abstract void doOperation() throws Exception;

	public boolean isCancelled(){
		return _cancel;
	}
	
	/**
	 * Cancelling the thread isn't immediate: the operation stops only when it 
	 * next checks the cancel flag. 
	 */
	public void cancel(){
		_cancel=true;
	}
	
	public boolean hasMessages(){
		return !_messages.isEmpty();
	}
	
	public void clearMessages(){
		_messages.clear();
	}
	
	public boolean operationCompleted(){
		return _operationCompleted;
	}
	
	public boolean operationOk(){
		return _operationOk;
	}
	
	public String popMessage(){
		return !_messages.isEmpty()?_messages.remove(0):null;
	}

	@Override
	public void run() {
		// The cancel flag is cleared at start, so a cancel() issued before start() has no effect.
		_cancel=false;
		try {
			LOG.trace(new StringBuilder().append("Starting rack operation ").append(getClass().toString()).append("...").toString());
			doOperation();
			if(_cancel){
				_messages.add("Operation cancelled");
			}
			// A cancelled operation that returns without throwing still counts as OK; only an
			// exception makes it not OK.
			_operationOk=true;
			LOG.trace(new StringBuilder().append("...operation ").append(getClass().toString())
					.append(_cancel?" cancelled":" completed OK").toString());
		} catch(Exception e){
			LOG.warn(new StringBuilder().append("Exception in ").append(getClass().toString()).toString(), e);
			// An exception without a message is named instead, as null means no message left.
			_messages.add(null!=e.getMessage()?e.getMessage():e.toString());
			_operationOk=false;
		}

		// Rack messages are gathered before completion is flagged, so a caller that sees
		// completion also sees every message.
		copyMessages(_rack);

		_operationCompleted=true;
		//wakeup any wait(.) caller
		synchronized(this){
			notifyAll();
		}
	}

	protected void copyMessages(Rack rack){
		while(rack.hasMessages()){
			_messages.add(rack.popMessage());
		}
	}

	protected void copyMessages(RackOperationThread opThread){
		while(opThread.hasMessages()){
			_messages.add(opThread.popMessage());
		}
	}
	
}
