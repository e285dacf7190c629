package com.torrirel.equipmentcomm.valrovex;

/**
 * Clase que representa un comando remoto de tipo SET.
 */
public abstract class RemoteSetCmd extends RemoteCmd<Object> {
	
	/**
	 * Instancia un objeto de tipo RemoteSetCmd 
	 */
	public RemoteSetCmd()
	{
		super();
	}
	
    /** 
     * No esta implementado
     * @return No devuelve nada.
     * @throws UnsupportedOperationException Siempre
     */
	@Override
	public Object getResponse()
	throws UnsupportedOperationException {
		// Set commands only report success through the ACK check in execute; there is never a
		// typed result.
		throw new UnsupportedOperationException("Set commands do not implement the " +
				"getResponse method");
	}
}
