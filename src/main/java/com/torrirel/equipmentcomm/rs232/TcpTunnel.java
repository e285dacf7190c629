package com.torrirel.equipmentcomm.rs232;

import com.torrirel.util.Array;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

/**
 * Clase para comunicar con un dispositivo rs232 a través de un conversor TCP/RS232.
 * 
 * Para establecer comunicaciones con un dispositivo remoto conectado a un dispositivo rs232 en un PC remoto con un conversor TCP/RS232
 *
 */
public class TcpTunnel {
	/** Logger */
	private final static Logger LOG = Logger.getLogger(TcpTunnel.class);

	/** Tamaño de buffer de entrada y salida */
	public static final int BUFFER_SIZE = 1024;
	
	/** Milisegundos de espera para reintentar la lectura de datos (timeout de lectura del socket) */
	protected static final int INTERNAL_TIMEOUT_MILLIS = 1000;
	
	/**
	 * Only the states set in this class are used here; SENDING and RECEIVING are never assigned.
	 */
	public static enum State { CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, SENDING, RECEIVING };
		
	/** Caracter que separa las partes de una dirección */
	private final static char ADDRESS_PARTS_SEPARATOR = ':';
	
	private String _ip = null;
	private int _port = -1;
	private Socket _socket = null;
	private OutputStream _out = null;
	private TcpTunnelReceiver _receiveThr; 
	/**
	 * The value is kept in milliseconds and only takes effect for the receiver created on the next
	 * connect.
	 */
	private int _timeoutMillis = 30*1000;
	
	// Atributos con información sobre el estado de la conexión
    private volatile State _state = State.DISCONNECTED;
				
	/**
	 * Instancia un objeto de tipo TcpTunnel 
	 */
	public TcpTunnel() {
		_socket = null;
		_out = null;
		_receiveThr = null;
	}	
	
	/**
	 * Limpia los buffers del dispositivo, tanto de recepción como de envío. 
	 * <br>
	 * Para ello se forzará el envío de los bytes de salida, se esperará un tiempo y se pedirá al receptor
	 * que descarte los datos pendientes.
	 * @throws SocketTimeoutException timeout limpiando buffers
	 * @throws IOException receptor o socket cerrado
	 */	
	public void clearBuffers() 
	throws SocketTimeoutException, IOException {
		LOG.debug( "Clearing buffers...");
		
		this.assertIsConnected();
		
		// Output is flushed first so that the reply to anything still queued arrives during the
		// sleep and is discarded with the rest.
		_out.flush();
				
		// Esperar mientras se descarta recepción del dispositivo.
		try {Thread.sleep(TcpTunnel.INTERNAL_TIMEOUT_MILLIS);} catch (InterruptedException  e) {}
		
		// Requerir al receptor que descarte lo que haya pendiente
		_receiveThr.clearBuffers();
		
		LOG.debug( "...buffers cleared");
	}
	
	/**
	 * Cierra el socket
	 */
	public void close() {
		LOG.debug("Closing TcpTunnel...");
		
		if (null != _socket) {
			// The state is changed before the receiver stops, so concurrent sends fail the
			// CONNECTED check during shutdown.
			_state = State.DISCONNECTING;
			
			if( null !=	_receiveThr) {
				LOG.trace("  Stopping _receiverThr");
				_receiveThr.close();
				_receiveThr = null;
			}
			try {
				LOG.trace("  Closing socket");
				_socket.close();
			} catch (IOException e) { // No se puede cerrar el socket
			} finally {
				_socket = null;
				_out = null;
			}	
		}
			
		_state = State.DISCONNECTED;
		
		LOG.debug("...TcpTunnel closed, _state="+_state.toString());
	}
	
	/**
	 * Hace la conexión Tcp con la la ip y puerto guardados. 
	 * @throws IllegalStateException Si no se ha llamado antes a setAddress
	 * @throws IOException Si hay algún problema de I/O
	 */
	public void connect() 
	throws IllegalStateException, IOException {
		// Obteniendo dirección
		
		if( null == _ip) throw new IllegalStateException("Default address is null; execute setAddress first");
		
		LOG.debug("Connecting TcpTunnel to "+_ip+":"+_port+"...");
		
		// A previous connection is always closed first, so connect also works as reconnect.
		close();
		
		_state = State.CONNECTING;		
		try {
			_socket = new Socket( _ip, _port);
			// The short socket timeout only makes reads return every second so the receiver can
			// check its flags; the command timeout is enforced separately in the receiver.
			_socket.setSoTimeout(INTERNAL_TIMEOUT_MILLIS);
			_out = _socket.getOutputStream();
			
			// Arrancando thread de recepción
			_receiveThr = new TcpTunnelReceiver(_socket.getInputStream(), _timeoutMillis);		
			_receiveThr.start();
			
			_state = State.CONNECTED;

			LOG.debug("...TcpTunnel connected");
		} finally {
			// Any exception before CONNECTED releases the socket and receiver, so a failed connect
			// never leaves half-open resources.
			if( State.CONNECTED != _state) {
				this.close();
				LOG.warn("...error connecting TcpTunnel");
			}
		}	
	}
	
	/**
	 * Devuelve el estado de la comunicación rs232
	 * @return El estado de la comunicación rs232
	 */
	public State getState() {
		return _state;
	}
	
	/**
	 * Devuelve el tiempo de timeout de la comunicación rs232
	 * @return El tiempo de timeout de la comunicación rs232 en segundos
	 */
	public int getTimeout() {
		// Integer division drops any remainder.
		return _timeoutMillis / 1000;
	}
	
	/**
	 * Devuelve la dirección del conversor TcpTunnel conectado o por el que se conectará. 
	 * @return Una String con la dirección del TcpTunnel formado por la ip separada por ':' del puerto. 
	 * Si no se ha establecido la ip, devolverá null. La cadena devuelta (si no es null) es un objeto independiente y puede modificarse
	 * sin consecuencias.
	 */
	public String getAddress() {
		String address = null;
		
		if( null != _ip) address = _ip + ADDRESS_PARTS_SEPARATOR + _port;
		
		return address;
	}	
	
	/**
	 * Recibe bytes por el dispositivo rs232.
	 * Vuelca sobre p_buffer los bytes recibidos. El buffer p_buffer debe tener capacidad suficiente para cualquier respuesta que pueda 
	 * desear eel usuario. La lectura acaba cuando se cumple el tiempo de timeout (ver método setTimeout) o cuando se ha recibido un caracter XON.
	 * Este último caso se interpreta como la finalización del envío.
	 *  @param p_buffer buffer donde volcar la recepción rs232. Su longitud debe ser suficiente 
	 *  @return Número de bytes válidos volcados al buffer de respuesta. 
	 * @throws SocketTimeoutException timeout de recepción
	 * @throws IOException el buffer p_buffer no tiene capacidad suficiente, receptor o socket cerrado o
	 * excepción de I/O.
	 */
	public int receive(byte[] p_buffer)
	throws SocketTimeoutException, IOException {
		return receive(p_buffer, 0, p_buffer.length);
	}
	
	/**
	 * Recibe bytes por el dispositivo rs232.
	 * Vuelca sobre p_buffer los bytes recibidos a partir de la posición p_targetBufferIndex. El buffer p_buffer debe tener capacidad
	 * suficiente para cualquier respuesta que pueda desear eel usuario. La lectura acaba cuando se cumple el tiempo de timeout 
	 * (ver método setTimeout) o cuando se ha recibido un caracter XON.
	 * Este último caso se interpreta como la finalización del envío.
	 * @param p_buffer buffer donde volcar la recepción rs232. Su longitud debe ser suficiente.
	 * @param p_targetBufferIndex Índice de p_buffer a partir del cual se volcarán los caracteres recibidos.
	 * @return Número de bytes guardados. Serán p_targetBufferIndex será el primer byte válido del buffer.
	 * @throws SocketTimeoutException timeout de recepción
	 * @throws IOException el buffer p_buffer no tiene capacidad suficiente, receptor o socket cerrado o
	 * excepción de I/O
	 */
	public int receive(byte[] p_buffer, int p_targetBufferIndex)
	throws SocketTimeoutException, IOException {
		return receive(p_buffer, p_targetBufferIndex, p_buffer.length - p_targetBufferIndex);
	}	
	
	/**
	 * Recibe bytes por el dispositivo rs232.
	 * Vuelca sobre p_buffer los bytes recibidos a partir de la posición p_targetBufferIndex. 
	 * El buffer p_buffer debe tener capacidad suficiente para cualquier respuesta que pueda desear eel usuario. 
	 * La lectura acaba cuando se cumple el tiempo de timeout (ver método setTimeout) o cuando se ha recibido un caracter XON.
	 * Este último caso se interpreta como la finalización del envío.
	 * @param p_buffer buffer donde volcar la recepción rs232. Su longitud debe ser suficiente. 
	 * @param p_targetBufferIndex Índice de p_buffer a partir del cual se volcarán los caracteres recibidos.
	 * @param p_length Número de bytes máximo a recibir.
	 * @return	Número de bytes guardados a partir de p_targetBufferIndex. El primer byte válido será
	 * p_buffer[p_targetBufferIndex]
	 * @throws SocketTimeoutException timeout de recepción
	 * @throws IOException la respuesta recibida es mayor que p_length, receptor o socket cerrado
	 * o excepción de I/O.
	 */
	public int receive(byte[] p_buffer, int p_targetBufferIndex, int p_length) 
	throws SocketTimeoutException, IOException {
		assertIsConnected();
		
		// The temporary buffer matches the receiver's 1024-byte response buffer, so any reply fits
		// before the length check against the caller's space.
		byte[] tmp = new byte[BUFFER_SIZE];
		int receivedLen = _receiveThr.getResponse(tmp);			
		
		// The reply is consumed from the receiver before this check, so a too-small target loses
		// it.
		if (p_length < receivedLen) throw new IOException("Not enough target space");
		
		Array.copyArrayElements(tmp, 0, p_buffer, p_targetBufferIndex, receivedLen);

		return receivedLen;
	}	
	
	/**
	 * Envía todo el buffer p_buffer por el dispositivo rs232.
	 * @param p_buffer buffer con valores de salida rs232
	 * @throws IOException si el socket se cierra
	 */
	public void send(byte[] p_buffer) 
	throws IOException {
		assertIsConnected();
		
		_out.write(p_buffer);
	}	
	
	/**
	 * Envía el buffer p_buffer por el dispositivo rs232 desde p_offset hasta su final.
	 * @param p_buffer buffer con valores de salida rs232
	 * @param p_offset Offset de p_buffer desde el que empezar a enviar
	 * @throws IOException si el socket se cierra
	 */
	public void send(byte[] p_buffer, int p_offset) 
	throws IOException {
		assertIsConnected();
		
		_out.write(p_buffer, p_offset, p_buffer.length-p_offset);
	}	
	
	/**
	 * Envía p_length bytes de p_buffer por el dispositivo rs232 desde p_offset.
	 * @param p_buffer buffer con valores de salida rs232
	 * @param p_offset Offset de p_buffer desde el que empezar a enviar
	 * @param p_length Número de bytes a enviar
	 * @throws IOException si el socket se cierra
	 */
	public void send(byte[] p_buffer, int p_offset, int p_length) 
	throws IOException {
		assertIsConnected();
		
		_out.write(p_buffer, p_offset, p_length);
	}		
	
	/**
	 * Establece la dirección ip y el puerto de destino. Para que se apliquen los nuevos valores
	 * de la conexión, deberá hacerse una nueva llamada al método connect.
	 * @param p_address Cadena con la ip y el puerto formada ip+(':')+port.
	 */
	public void setAddress( String p_address) 
	throws NullPointerException, IllegalArgumentException, IllegalStateException {
		if( null == p_address ) throw new NullPointerException("address can't be null");
		
		// Address and timeout are only read by connect, so changing them while connected is
		// refused rather than silently ignored.
		if( State.DISCONNECTED != this.getState()) throw new IllegalStateException("setAddress can only be executed if connection is in DISCONNECTED state");
		
		_ip = getAddressPartIp(p_address);
		_port = getAddressPartPort(p_address);
	}
	
	/**
	 * Establece el tiempo de timeout en comunicaciones rs232.
	 * @param p_timeout_s Segundos de timeout
	 * @throws IllegalStateException Si la conexión no está en estado DISCONNECTED
	 */	
	public void setTimeout( int p_timeout_s) 
	throws IllegalStateException, IllegalArgumentException {
		if( State.DISCONNECTED != this.getState()) throw new IllegalStateException("setTimeout can only be executed if connection is in DISCONNECTED state");
		
		// No range check: zero or negative seconds make every wait time out at once, and large
		// values overflow int.
		_timeoutMillis = p_timeout_s*1000;
	}
	
	/**
	 * Comprueba que hay conexión
	 * @throws IOException si no hay conexión
	 */	
	private void assertIsConnected() 
	throws IOException {
		if (State.CONNECTED != this.getState()) throw new IOException("Not connected");
		// A dead receiver means the socket read ended, so the tunnel is closed before reporting
		// it, leaving the state DISCONNECTED.
		if (null == _receiveThr || !_receiveThr.isAlive()) {
			this.close();
			throw new IOException("Not connected: connection closed");
		}
		if (null == _out ) {
			this.close();
			throw new IOException("Not connected: no output stream");
		}		
	}
	
	/**
	 * Devuelve si la dirección de conexión p_address corresponde a una dirección de conexión ip+":"+puerto
	 * @param p_address Cadena a probar como si fuese una dirección ip:puerto
	 * @return true si la dirección es como ip+":"+puerto. En caso contrario se devuelve false
	 */	
	public static boolean isValidAddress( String p_address )
	{
		try {
			getAddressPartIp(p_address);
			getAddressPartPort(p_address);
		} catch (IllegalArgumentException e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Devuelve la ip contenida en la dirección de conexión p_address
	 * @param p_address Cadena con la ip y el puerto formada por ip+(':')+port
	 * @return La ip contenida en la dirección de conexión p_address
	 * @throws IllegalArgumentException if p_address is not a valid address
	 */
	private static String getAddressPartIp( String p_address ) throws IllegalArgumentException {
		final int separatorPos = p_address.lastIndexOf(ADDRESS_PARTS_SEPARATOR);
		
		// The separator must exist and not be first, so ":80" is rejected; lastIndexOf keeps
		// IPv6-style hosts with colons intact.
		if( 0 >= separatorPos) throw new IllegalArgumentException("Invalid address format (ip separator not found)");
				
		return p_address.substring( 0, separatorPos);
	}
	
	/**
	 * Devuelve el puerto contenido en la dirección de conexión p_address
	 * @param p_address Cadena con la ip y el puerto formada por ip+(':')+port
	 * @return El puerto contenido en la dirección de conexión p_address
	 * @throws IllegalArgumentException if p_address is not a valid address
	 */
	private static int getAddressPartPort( String p_address ) 
	throws IllegalArgumentException {
		int port = 0;
		
		final int separatorPos = p_address.lastIndexOf(ADDRESS_PARTS_SEPARATOR);
		
		if( 0 >= separatorPos) throw new IllegalArgumentException("Invalid address format (port separator not found)");

		try {
			port = Integer.parseInt(p_address.substring( separatorPos+1 ));
		} catch ( NumberFormatException e) {
			 throw new IllegalArgumentException("Invalid address format (non numeric port)");
		}
		
		// Port 0 is rejected along with anything beyond the 16-bit range.
		if( 0 >= port || 65535 < port) throw new IllegalArgumentException("Address port must be between 1 and 65535");

		return port;
	}	
}
