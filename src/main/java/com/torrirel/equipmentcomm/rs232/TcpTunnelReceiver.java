package com.torrirel.equipmentcomm.rs232;

import com.torrirel.util.Array;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

/**
 * Clase que gestiona la recepción rs232.
 * 
 * Se ejecuta como un thread que lee los bytes recibidos. Busca el caracter XOFF y copia los bytes siguientes
 * en el buffer de respuesta hasta recibir el caracter XON.
 * Para obtener la recepción de datos valdrá con llamar al método getResponse().
 */
public class TcpTunnelReceiver extends Thread {
	/** Logger */
	private final static Logger LOG = Logger.getLogger(TcpTunnelReceiver.class);

	/** Número de thread */
	private static int _thrId = 0;
	
	/** Caracter XOFF (control S, STOP) */
	private final static byte XOFF_CHAR = 0x13;

	/** Caracter XON (control Q, START) */
	private final static byte XON_CHAR = 0x11;	
	
	/** Inputstream de recepción RS232 */
	private InputStream _in;
	/** Buffer de entrada */
	private byte[] _inBuffer;
	/** Longitud de datos válidos en _inBuffer */
	private int _inBufferLen= 0;
	/** Buffer de respuestas */
	private byte[] _response;
	/** Número de bytes válidos en _response */
	private volatile int _responseLen = 0;
	/** Milisegundos de espera para obtener una respuesta recibida */
	private int _timeoutMillis;
	/** Si se ha terminado con la recepción */
	// volatile para que el cambio en run se detecte correctamente en las condiciones de los bucles wait/notify
	private volatile boolean _stopThr;
	/** Si se ha dado la orden (clearBuffers) para que los buffers se limpien */
	// volatile para que el cambio en run se detecte correctamente en las condiciones de los bucles wait/notify
	private volatile boolean _discardReadedData;
	
	/** Si se detectó XOFF y aún no se ha leido XON */
	private volatile boolean _isInXoff = false;
		
	/**
	 * Instancia un objeto de tipo TcpTunnelReceiver 
	 * @param p_in InputStream rs232
	 * @param timeoutMillis Milisegundos a esperar una respuesta a la orden clearBuffers y getResponse
	 */
	protected TcpTunnelReceiver( final InputStream p_in, final int timeoutMillis) {
		// The id comes from a synchronized static counter, so each receiver gets a distinct thread
		// name.
		super( "TcpTunnelReceiver-"+( getThrId()) );

		_in = p_in;
		_inBuffer = new byte[TcpTunnel.BUFFER_SIZE];
		_inBufferLen = 0;
		_response = new byte[TcpTunnel.BUFFER_SIZE];
		_responseLen = 0;

		_timeoutMillis = timeoutMillis;
		_stopThr = false;
		_discardReadedData = false;
		_isInXoff = false;
	}
	
	/**
	 * Pide al thread de recepción que descarte los datos recibidos y espera a que lo haga.
	 * @throws SocketTimeoutException timeout limpiando buffers
	 * @throws IOException _in no disponible (cerrado)
	 */	
	protected synchronized void clearBuffers() 
	throws SocketTimeoutException, IOException {
		LOG.debug("Clearing buffers...");
		
		_discardReadedData = true;
		// Marking XOFF here reports the line as busy until run finishes discarding.
		_isInXoff = true;
		
		long start = System.currentTimeMillis();		
		// The loop re-checks after every wake-up because notify from run may also be for
		// getResponse, and wait can wake spuriously.
		while (_discardReadedData && !_stopThr && System.currentTimeMillis()-start < _timeoutMillis) {
			try {
				LOG.trace("  Waiting for run to deactivate _discardReadedData flag");
				this.wait(_timeoutMillis); // Despertará en run, que debe asegurarse de despertar también este wait
			} catch (InterruptedException e) { throw new IOException("close executed"); }
		}
		
		LOG.trace("  _discardReadedData deactivation wait end. _discardReadedData="+_discardReadedData+", _stopThr="+_stopThr);
		
		// Closing takes priority over timeout in the error reported.
		if (_stopThr) {
			throw new IOException("Connection closed");
		}

		if (_discardReadedData) {
			throw new SocketTimeoutException("Thread did not clear the buffers");
		}		
		
		LOG.debug("...buffers cleared");
	}	
	
	/**
	 * Cierra el receptor y finaliza el proceso de recepción.
	 * <br>
	 * PRECAUCIÓN: Una vez cerrado el receptor, el objeto no podrá volverse a utilizar.
	 */
	protected void close() {
		LOG.debug("Closing receiver...");
		
		_stopThr = true;
		try {
			_in.close();
		} catch (IOException e1) { // No se puede cerrar el stream de entrada
		}
		
		super.interrupt();
		
		LOG.debug("...receiver closed");
	}
	
	/**
	 * Devuelve la respuesta al envío de datos (que será volcada sobre p_buffer)
	 * @param p_buffer Buffer donde volcar la respuesta al comando. 
	 * @return Los datos válidos guardados en buffer
	 * @throws SocketTimeoutException timeout esperando la respuesta
	 * @throws IOException _in no disponible (cerrado) o buffer p_buffer demasiado pequeño para 
	 * almacenar la respuesta
	 */
	protected synchronized int getResponse(final byte[] p_buffer) 
	throws SocketTimeoutException, IOException {
		// Esperar a que se reciba la respuesta
		long start = System.currentTimeMillis();
		
		// A response already stored before the call is returned at once without waiting.
		while (0 >= _responseLen && !_stopThr && System.currentTimeMillis()-start < _timeoutMillis) {
			try {
				LOG.trace("Waiting for run to read a response");
				this.wait(_timeoutMillis); // Despertará en run, que debe asegurarse de despertar también este wait
			} catch (InterruptedException e) { throw new IOException("close executed"); }
		}
		LOG.trace("  run read response wait end. _responseLen="+_responseLen+", _stopThr="+_stopThr);
		if (_stopThr) throw new IOException("Connection closed");
		if (0 >= _responseLen) throw new SocketTimeoutException("No response received");
			
		// Only _responseLen bytes are copied; the caller's buffer may be longer.
		if ( p_buffer.length >= _responseLen ) {
			Array.copyArrayElements(_response, p_buffer, 0, _responseLen);
		}
		else throw new IOException("Receive buffer b is not big enough");
		
		int len = _responseLen;
		// Each response is handed out only once; a second call waits for a new one.
		_responseLen = 0;

		return len;
	}
	
	/**
	 * Devuelve si se detectó XOFF y aún no se ha leido XON
	 * @return true si se está en estado XOFF
	 */	
	protected boolean isInXoff() {
		return _isInXoff;
	}
	
	/**
	 * Rutina de espera de recepción.
	 * 
	 * Se encarga de recibir los datos de rs232 hasta que se recibe Xoff. Una vez recibido, va volcando los datos
	 * recibidos en el buffer de respuesta hasta que se detecta Xon. 
	 */
	@Override
	public void run() {
		LOG.debug("Run entry...");
		
		// The offset carries across iterations so that bytes after the XON in the same read are
		// searched for the next XOFF.
		int XOffRecPos = 0;
			
		try {
			while ( !_stopThr) {
				if( _discardReadedData) {
					LOG.trace("  Discarding received data...");
					XOffRecPos = 0;
					discardData();
					LOG.trace("  ...received data discarded");
				} else {
					LOG.trace("  Waiting XOFF...");
					// -1 from a stop or discard becomes 0 here, restarting the next search at the
					// buffer start.
					XOffRecPos = waitXOFF(XOffRecPos)+1;
					LOG.trace("  ...end waiting. XOFFoffset="+XOffRecPos+", _stopThr="+_stopThr+", _discardReadedData="+_discardReadedData);
					if( !_stopThr && !_discardReadedData ) {
						LOG.trace("  Receiving response...");
						XOffRecPos = receiveResponse(XOffRecPos)+1;
						LOG.trace("  end receiving response. XNoffset="+XOffRecPos+", _stopThr="+_stopThr+", _discardReadedData="+_discardReadedData);
					}
				}
			}
		} catch (Throwable t) { // Puede fallar en read si el close cierra el stream mientras se esta realizando la lectura
			// Exceptions caused by close interrupting a blocked read are expected and not logged.
			if( !_stopThr) LOG.error( "Unexpected throwable", t);
		}
		
		// Any exit path, including errors, closes the stream, which makes isAlive false and lets
		// TcpTunnel detect the loss.
		close();
		
		LOG.debug("...run exit");
	}
	
	private synchronized void discardData()
	throws IOException {
		// Descartando datos
		while ( 0 < _in.available() ) {
			readInputStream();
		}
		
		_responseLen = 0; // Borrando buffer de respuesta
		_inBufferLen = 0; // Borrando buffer de entrada
		// The flag is cleared and notify sent while holding the lock that clearBuffers waits on.
		_discardReadedData = false;
		
		// Despertar al clearBuffers
		this.notify(); // Sacará del estado wait para que vuelva a comprobar si ha cambiado _discardReadedData
	}
	
	/**
	 * Espera a que se reciba el caracter XOFF.
	 * 
	 * @param fromIndex Índice de _inBuffer desde el que buscar XOFF
	 * @return La posición en _inBuffer del caracter XOFF, o negativo si se ha parado o se deben descartar los datos
	 */
	private int waitXOFF(final int fromIndex) 
	throws IOException {
		int arrayIndex;
		
		arrayIndex = Array.search(_inBuffer, XOFF_CHAR, fromIndex, _inBufferLen);
		while ( 0 > arrayIndex && !_stopThr && !_discardReadedData) {
			readInputStream();
			
			// After a new read the buffer is refilled from index 0, so the search restarts at 0
			// rather than fromIndex.
			arrayIndex = Array.search(_inBuffer, XOFF_CHAR, 0, _inBufferLen);
		}
		
		return arrayIndex;
	}
	
	/**
	 * Recibe los bytes leidos por rs232 y los copia en el buffer de respuesta (_response). La copia finalizará cuando llegue
	 * el caracter XON (control Q), cuando se cierre el receptor o cuando se pida descartar los datos.
	 * 
	 * @param fromIndex Índice desde el que copiar _inBuffer en buffer de respuesta (_response)
	 * @return Posición en _inBuffer en la que ha parado el scan buscando XON
	 * @throws IOException
	 */
	private int receiveResponse( int fromIndex)
	throws IOException {
		assert 0<=fromIndex;
		int arrayIndex;
		// Inicializando buffers de respuesta
		// The lock is held only to drop and to publish a response, not across the blocking reads, so
		// getResponse and clearBuffers keep their timeouts while a reply is incomplete.
		synchronized (this) { _responseLen = 0; }
		
		int destStartIndex = 0; // Indice de _response desde el que empezar a volcar _inBuffer

		int destEndIndex = 0;
		
		boolean isXONReceived = false;
		do { // Buscar XON hasta que el receptor se cierre o se pida descartar los datos
			// Buscando XON; si no se encuentra, se copia hasta el final de los recibidos (arrayIndex==_inBufferLen)
			arrayIndex = Array.search(_inBuffer, XON_CHAR, fromIndex, _inBufferLen);
			if( 0 > arrayIndex) { // No se ha recibido XON
				arrayIndex = _inBufferLen; // Parar al final de la copia de _inBuffer a _response
			} else { // Se ha recibido XON
				isXONReceived = true;
			}
			
			// The XON byte itself is excluded, since end is exclusive.
			destEndIndex += copyInBuffer2Response(fromIndex, destStartIndex, arrayIndex);
			destStartIndex = destEndIndex;
			
			// Volver a recibir más datos
			if (!isXONReceived) { // No se ha recibido XON 
				readInputStream();
				
				// The new read overwrote _inBuffer from index 0, so copying resumes at its start.
				fromIndex = 0; // La lectura procederá desde el inicio de _inBuffer
			}
		} while(!isXONReceived && !_stopThr && !_discardReadedData);
		
		// Despertar al getResponse
		synchronized (this) {
			if( !_stopThr && !_discardReadedData) {
				// The length is published only on a complete reply, so getResponse never sees a
				// partial one.
				_responseLen = destEndIndex;
				this.notify(); // Sacará del estado wait para que se lea la devolución de datos recibida
			}
		}
	
		// Returns the XON position, or _inBufferLen when the loop ended without one.
		return arrayIndex;
	}
	
	/**
	 * Vuelca en _inBuffer los datos recibidos por el rs232
	 */
	private void readInputStream() 
	throws IOException {
		// Volcando datos
		try {
			_inBufferLen = _in.read(_inBuffer, 0, TcpTunnel.BUFFER_SIZE); // Puede producir SocketTimeoutException
			// A return of -1 (end of stream) closes the receiver, so the thread ends.
			if( 0 >= _inBufferLen) {
				close();
				throw new IOException("End of stream"); // Si cierra _in sale con _inBufferLen=-1
			}				
			
			// The XOFF flag is only updated when no more bytes are waiting, judged by whether the
			// last byte read was XON.
			if( 0 == _in.available() ) {
				_isInXoff = _inBuffer[_inBufferLen-1] !=XON_CHAR;
			}
		} catch (SocketTimeoutException e) {
			// A read timeout counts as an empty read so the loops can re-check the stop and
			// discard flags.
			_inBufferLen=0;
		}
	}
	
	/**
	 * Copia elementos de _inBuffer a _response
	 * @param from	Índice de buffer _inBuffer de donde leer datos
	 * @param to	Índice de buffer _response donde escribir datos
	 * @param end	Índice de _inBuffer (exclusivo) hasta el que copiar
	 * @return el número de elemenos que se han copiado
	 */
	private int copyInBuffer2Response( final int from, final int to, final int end ) {
		// Callers pass end >= from; a negative length would make the copy throw.
		int len = end-from;
				
		Array.copyArrayElements( _inBuffer, from, _response, to, len);
		
		return len;				
	}
	
	/**
	 * Devuelve un thread id exclusivo de la máquina virtual
	 * @return Un thread id exclusivo de la máquina virtual
	 */
	private synchronized static int getThrId() {
		return ++_thrId;
	}	
}
