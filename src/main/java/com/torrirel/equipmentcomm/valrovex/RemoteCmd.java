package com.torrirel.equipmentcomm.valrovex;

import com.torrirel.equipmentcomm.rs232.TcpTunnel;
import com.torrirel.util.Array;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.rmi.RemoteException;
import java.text.ParseException;

import org.apache.log4j.Logger;

/**
 * Clase que implementa comandos de la API remota de Promax.
 * 
 * Los comandos remotos se envían como una string (código de comando seguido de sus parámetros formateados)
 * y su respuesta se almacena en un buffer de bytes.
 * 
 * @param <T> Devolución de éxito de la clase RemoteCmd
 */
public abstract class RemoteCmd<T> {
	
	/** 
	 * Juego de caracteres ISO-8859-1 
	 * 
	 * La clase no contempla juegos de caracteres multibyte.
	 * Esta es la única forma aceptada por las funciones de esta clase. Si se requiere cualquier otro
	 * juego de caracteres, la conversión se realizará en la capa superior a la clase RemoteCmd.
	 */
	public final static Charset CHARSET = Charset.forName("ISO-8859-1");	
	
	/** Logger */
	private final static Logger LOG = Logger.getLogger(RemoteCmd.class);

	/** Confirmación de que se ha recibido y ejecutado correctamente un comando */
	protected final static byte ACK_CHAR = 0x06;
	/** Notificación de que no se ha podido ejecutar correctamente un comando */
	protected final static byte NACK_CHAR = 0x15;
	
	/** 
	 * Buffer donde se almacena la recepción del comando.
	 * Dada su inicialización, nunca es null
	 */
	private byte[] _responseBuffer = new byte[1024];
	/** Posición dentro del buffer. Formada siempre 0 <= posicion <= _responseLen) */	
	private int _responsePosition = 0;
	/** Número de bytes válidos en el buffer. Formada siempre 0 <= _responsePosition <= _responseLen) */
	private int _responseLen = 0;
		
	/**
	 * Devuelve la devolución del comando.
	 * 
	 * A través de esta clase solo puede obtenerse la respuesta en forma de String (ver getResponseBuffer...).
	 * Las subclases implementan devoluciones específicas según sea el comando implementado.
	 * 
	 * @return La devolución del comando según sea el comando implementado en la subclase
	 * @throws UnsupportedOperationException Si el comando no tiene devolución
	 */
	public abstract T getResponse() 
	throws UnsupportedOperationException;
	
	/**
	 * Devuelve el el código de comando (string de comando)
	 * @return El código de comando (string de comando)
	 */	
	public abstract String getCommand();
	
	/**
	 * Devuelve la lista de parámetros que acompañan al comando (CommandPar)
	 * @return La lista de parámetros que acompañan al comando (array de objetos CommandParam)
	 */	
	public abstract CommandParam[] getCommandParams();
	
	/**
	 * Devuelve la máxima longitud de datos que pueda contener el buffer de respuesta del comando.
	 * @return Capacidad del buffer
	 */	
	public int getBufferCapacity() {
		return _responseBuffer.length;
	}	
	
	/**
	 * Devuelve la posición de trabajo dentro del buffer de respuesta del comando
	 * @return La posición de trabajo dentro del buffer de respuesta 
	 */
	public int getResponseBufferPosition() {
		return _responsePosition;
	}
	/**
	 * Devuelve el número de bytes desde la posición de trabajo dentro del buffer hasta el último
	 * almacenado.
	 * 
	 * Normalmente deberá llamarse al método setResponseBufferPosition() primero para colocar el puntero
	 * de trabajo (por defecto a 0) en una posición adecuada.
	 * 
	 * @return Número de bytes desde la posición de trabajo dentro del buffer hasta el último válido
	 */
	public int getResponseBufferRemaining() {
		return _responseLen - _responsePosition;
	}	
	
	/**
	 * Ejecuta el comando y testea la respuesta.
	 * 
	 * Este método genera la llamada a partir de los datos del comando (código y parámetros) terminada en '\r',
	 * la envía por el dispositivo que le ha sido pasado como parámetro y almacena la respuesta recibida
	 * (sin los '\r' y '\n' finales). Después comprueba la respuesta con testResponseBuffer().
	 * 
	 * @param p_remoteDev Dispositivo remoto por donde enviar el comando
	 * @param p_clearBufferFirst Si se limpiarán antes los buffers del dispositivo remoto
	 * (recibiendo y tirando los datos que pueda tener pendientes)
	 * @throws SocketTimeoutException Si no se pudo completar la llamada en el tiempo de timeout esperado
	 * @throws RemoteException si la respuesta no es una confirmación (ACK)
	 * @throws IOException Si no se pudo enviar la llamada
	 * @throws ParseException Si no se puede formatear la llamada o la respuesta
	 */
	public void execute(final TcpTunnel p_remoteDev, final boolean p_clearBufferFirst) 
	throws SocketTimeoutException, RemoteException, IOException, ParseException {	
		// La respuesta se obtendra cuando se le solicite a través de la propia subclase 
		// del comando con el método getResponse
		_responseLen = 0;
		// Both counters are reset before anything is sent, so a failure part-way leaves an empty
		// response rather than the previous one.
		_responsePosition = 0;
				
		// Preparando el comando
		StringBuilder call = new StringBuilder(getCommand());

		// Clearing happens before the parameters are formatted, so a formatting error still costs
		// the device's pending data and the wait inside clearBuffers.
		if( p_clearBufferFirst) {
			LOG.trace("Clearing buffers before executing command...");
			p_remoteDev.clearBuffers();
			LOG.trace("...buffers cleared befor executing command");
		}
		
		CommandParam[] params = getCommandParams();		
		if (null != params) {
			// Agregando parámetros (si no son nulos y su formateo no genera errores)
			try {
				// A null entry inside the array throws here and is reported as a ParseException
				// like any formatting error.
				for (CommandParam param : params) {
					call.append(param.getFormattedString());
				}
			} catch (Exception e) {
				// The original exception is only kept as message text; its type and stack are
				// lost.
				throw new ParseException("Exception executing "+super.toString()+':' + e.getMessage(), 0);
			}
		} 
		
		// The device expects each call to end in a carriage return.
		call.append('\r');
		
		// Ejecutando comando
		LOG.debug("Send: "+ call);
		p_remoteDev.send(call.toString().getBytes(CHARSET));
		
		LOG.trace( "Send OK; receiving response...");
		
		// The receive call fills from index 0 and throws IOException if the reply is longer than
		// this 1024-byte buffer.
		_responseLen = p_remoteDev.receive(_responseBuffer);
		// Trailing CR and LF bytes are stripped in any order and number, e.g. "...\r\n\r" loses
		// all three; a reply of only line ends becomes empty and then fails with "No response".
		while (0 < _responseLen && (_responseBuffer[_responseLen-1] == 13 || _responseBuffer[_responseLen-1] == 10)) {
			_responseLen--;
		}
				
		LOG.debug("Received: "+ getResponseBufferString());				
				
		// Subclasses override this check to parse the reply, so it must stay the last step, after
		// _responseLen is final.
		this.testResponseBuffer();
	}	
	
	/**
	 * Establece la posición de trabajo dentro del buffer de respuesta del comando
	 * @param position La posición de trabajo dentro del buffer de respuesta 
	 * @throws IllegalArgumentException if position < 0 or if position > _responseLen (número de bytes válidos)
	 */
	public void setResponseBufferPosition(int position) 
	throws IllegalArgumentException {
		// Position may equal _responseLen, which leaves zero bytes remaining but is allowed.
		if( 0 > position || _responseLen < position) throw new IllegalArgumentException("Position out of bounds");
		
		_responsePosition = position;
	}
	
	/**
	 * Establece el buffer de respuesta al contenido de p_buffer.
	 * 
	 * Los bytes se copian a partir de la posición de trabajo del buffer de respuesta.
	 * @param p_buffer Array de bytes con el que rellenar el buffer de respuesta de ordenes.
	 * @throws NullPointerException Si p_buffer es null
	 * @throws RemoteException Si p_buffer no corresponde a una respuesta válida de comando remoto
	 * @throws ParseException Si los bytes no caben en el buffer de respuesta o no se puede formatear la respuesta
	 */	
	public void setResponseBuffer(byte[] p_buffer) 
	throws NullPointerException, RemoteException, ParseException {
		this.setResponseBuffer(p_buffer, 0, p_buffer.length);
	}
	
	/**
	 * Establece el buffer de respuesta al contenido de p_buffer desde p_offset hasta el final.
	 * 
	 * Los bytes se copian a partir de la posición de trabajo del buffer de respuesta.
	 * @param p_buffer Array de bytes con el que rellenar el buffer de respuesta de ordenes.
	 * @param p_offset Desplazamiento desde el que empezar a copiar el buffer p_buffer.
	 * @throws NullPointerException Si p_buffer es null
	 * @throws RemoteException Si p_buffer no corresponde a una respuesta válida de comando remoto
	 * @throws ParseException Si los bytes no caben en el buffer de respuesta o no se puede formatear la respuesta
	 */		
	public void setResponseBuffer(byte[] p_buffer, int p_offset) 
	throws NullPointerException, RemoteException, ParseException {
		this.setResponseBuffer(p_buffer, p_offset, p_buffer.length-p_offset);
	}	
	
	/**
	 * Establece el buffer de respuesta al contenido de p_srcBuffer desde p_srcOffset en adelante y con una longitud p_length.
	 * 
	 * Los bytes se copian a partir de la posición de trabajo del buffer de respuesta.
	 * @param p_srcBuffer Array de bytes con el que rellenar el buffer de respuesta
	 * @param p_srcOffset Desplazamiento desde el que empezar a copiar p_srcBuffer
	 * @param p_length Número de bytes a copiar
	 * @throws NullPointerException Si p_srcBuffer es null
	 * @throws RemoteException Si p_srcBuffer no corresponde a una respuesta válida de comando remoto
	 * @throws ParseException Si la posición de trabajo más p_length es mayor que la capacidad del buffer
	 * o si no se puede formatear la respuesta
	 */	
	public void setResponseBuffer(byte[] p_srcBuffer, int p_srcOffset, int p_length) 
	throws NullPointerException, RemoteException, ParseException {
		if( p_srcBuffer == null ) throw new NullPointerException("Can't set buffer response to null");
		// The copy starts at the working position, not at 0, so the limit is position plus length
		// against the capacity.
		if( _responsePosition + p_length > _responseBuffer.length ) throw new ParseException("Response len too big", p_length);
		Array.copyArrayElements(p_srcBuffer, p_srcOffset, _responseBuffer, _responsePosition, p_length);
		// Bytes before the working position are kept from the previous content and count as part
		// of the response.
		_responseLen = _responsePosition + p_length;
		
		// Replacing the buffer revalidates it, so injected data goes through the same ACK/NACK
		// checks and parsing as a received reply.
		this.testResponseBuffer();
	}		
	
	/**
	 * Devuelve la longitud del buffer de respuesta del comando.
	 * @return Longitud del buffer de respuesta del comando
	 */
	public int getResponseBufferLen() {
		return _responseLen;
	}
	
	/**
	 * Devuelve el buffer de respuesta del comando.
	 * 
	 * Se devuelve el propio buffer interno; solo los primeros getResponseBufferLen() bytes son válidos.
	 * 
	 * @return Buffer de respuesta del comando
	 */
	public byte[] getResponseBuffer() {
		return _responseBuffer;
	}
	
	/**
	 * Devuelve el byte que se encuentra en pos de la respuesta del comando.
	 *  
	 * @param pos Posición, de 0 <= posicion < _responseLen <= capacidad) del buffer de respuesta
	 * @return Byte que se encuentra en pos de la respuesta del comando
	 * @throws IllegalArgumentException Si pos no se encuentra entre 0 <= posicion < _responseLen 
	 */
	public byte getResponseBufferByte(int pos) 
	throws  IllegalArgumentException{
		if( 0 > pos || _responseLen <= pos ) throw new IllegalArgumentException("Position out of response bounds");
		
		return _responseBuffer[pos];
	}	
	
	/**
	 * Copia el contenido del buffer de respuesta, desde la posición de trabajo, a p_responseBuffer.
	 *  
	 * @param p_responseBuffer Buffer donde copiar el buffer de respuesta
	 * @return Número de bytes copiados
	 * @throws NullPointerException Si p_responseBuffer es null
	 * @throws IllegalArgumentException Si p_responseBuffer no tiene capacidad para almacenar los bytes copiados
	 */
	public int getResponseBufferBytes(byte[] p_responseBuffer) 
	throws NullPointerException, IllegalArgumentException {
		return getResponseBufferBytes( p_responseBuffer, 0, p_responseBuffer.length);
	}	
	
	/**
	 * Copia el contenido del buffer de respuesta, desde la posición de trabajo, a p_responseBuffer a partir de p_destOffset.
	 *  
	 * @param p_responseBuffer Buffer destino de la copiado
	 * @param p_destOffset Desplazamiento del buffer destino a partir del cual copiar los bytes 
	 * @return Número de bytes copiados
	 * @throws NullPointerException Si p_responseBuffer es null
	 * @throws IllegalArgumentException Si p_responseBuffer no tiene capacidad para almacenar los bytes copiados a partir de p_destOffset
	 */
	public int getResponseBufferBytes(byte[] p_responseBuffer, int p_destOffset) 
	throws NullPointerException, IllegalArgumentException {
		return getResponseBufferBytes( p_responseBuffer, p_destOffset, p_responseBuffer.length-p_destOffset);
	}	
	
	/**
	 * Copia el contenido del buffer de respuesta, desde la posición de trabajo, a p_responseBuffer a partir de p_destOffset
	 * y con una longitud de copiado de p_length.
	 * 
	 * @param p_responseBuffer Buffer destino de la copiado
	 * @param p_destOffset Desplazamiento del buffer destino a partir del cual copiar los bytes 
	 * @param p_length Número de bytes a copiar desde respondeBuffer[resposePosition]
	 * @return Número de bytes copiados desde el buffer de respuesta
	 * @throws NullPointerException Si p_responseBuffer es null
	 * @throws IllegalArgumentException Si:
	 * <ul>
	 * <li>p_responseBuffer no tiene capacidad para almacenar los bytes copiados a partir de p_destOffset</li>
	 * </ul>
	 */
	public int getResponseBufferBytes(byte[] p_responseBuffer, int p_destOffset, int p_length) 
	throws NullPointerException, IllegalArgumentException {
		
		// p_length is clamped to what remains after the working position; a request for more
		// returns fewer bytes instead of failing.
		int bytesCopied = p_length; 
		
		// Comprobando que no se quieren copiar más bytes de los que tenemos
		if( _responsePosition + p_length > _responseLen ) {
			bytesCopied = _responseLen - _responsePosition;
		}		
		
		// The destination check uses the clamped count, e.g. 10 bytes remaining and p_length 50
		// only needs 10 free slots.
		if( p_destOffset+bytesCopied > p_responseBuffer.length ) throw new IllegalArgumentException("dest buffer not big enough");
		
		Array.copyArrayElements(_responseBuffer, _responsePosition, p_responseBuffer, p_destOffset, bytesCopied);
		
		return bytesCopied;
	}	
	
	/**
	 * Devuelve la respuesta del comando en forma de String (tal y como llega por su ruta de 
	 * comunicaciones).
	 * 
	 * @return La respuesta del comando en forma de String (tal y como llega por su ruta de comunicaciones)
	 */
	public String getResponseBufferString() { 
		return new String(_responseBuffer, 0, _responseLen, CHARSET);		
	}	
	
	/**
	 * Devuelve la respuesta del comando, desde start hasta _responseLen, en forma de String (tal y como llega por su ruta de comunicaciones).
	 * @param p_start Posición a partir de la cual se copian los bytes de la respuesta del comando (0 es la primera posición).
	 * Cualquier valor menor de 0 dará error.
	 * @return La respuesta del comando, desde start hasta _responseLen, en forma de String (tal y como llega por su ruta de comunicaciones)
	 * @throws ParseException Si end es mayor que el límite de bytes del buffer.
	 * @throws IllegalArgumentException Si start es menor que 0
	 */
	public String getResponseBufferString(int p_start)
	throws ParseException, IllegalArgumentException {
		return getResponseBufferString(p_start, _responseLen);
	}
	
	/**
	 * Devuelve la respuesta del comando, desde start hasta end, en forma de String (tal y como llega por su ruta de comunicaciones).
	 * @param p_start Posición a partir de la cual se copian los bytes de la respuesta del comando (0 es la primera posición).
	 * Cualquier valor menor de 0 dará error.
	 * @param p_end Posición siguiente al último byte copiado medida desde el inicio (0 es la primera posición).
	 * @return La respuesta del comando en forma de String (tal y como llega por su ruta de comunicaciones)
	 * @throws ParseException Si end es mayor que el límite de bytes del buffer.
	 * @throws IllegalArgumentException Si start es menor que 0
	 */
	public String getResponseBufferString(int p_start, int p_end)
	throws ParseException, IllegalArgumentException {
		if( 0 > p_start ) throw new IllegalArgumentException();
		
		// Only end is checked against _responseLen; start greater than end fails later with an
		// exception from the String constructor.
		if( p_end > _responseLen ) throw new ParseException("Out of bounds: "+getResponseBufferString(), p_end);
		
		return new String(_responseBuffer, p_start, p_end-p_start, CHARSET);
	}		
	
	/**
	 * Devuelve la respuesta del comando, desde start hasta _responseLen, convertida a int en la base radix (tal y como llega por su ruta de comunicaciones).
	 *
	 * El entero puede estár precedido por un signo '-' o '+'.
	 * 
	 * @param	start	Posición a partir de la que obtener el entero (0 es la primera posición).
	 * Cualquier valor menor de 0 dará error.
	 * @param p_radix Base numérica (2-36) del entero.
	 * @return	El entero, en la base radix, que se encuentra desde start hasta _responseLen en la respuesta del comando.
	 * @throws ParseException Si el String no es un entero en la base radix dada.
	 */
	public int getResponseBufferInt(int start, int p_radix)
	throws ParseException, IllegalArgumentException {
		return getResponseBufferInt(start, _responseLen, p_radix);
	}	
	
	/**
	 * Devuelve la respuesta del comando, desde start hasta end, convertida a int en la base radix (tal y como llega por su ruta de comunicaciones).
	 *
	 * El entero puede estár precedido por un signo '-' o '+'.
	 * 
	 * @param	start	Posición a partir de la que obtener el entero (0 es la primera posición).
	 * Cualquier valor menor de 0 dará error.
	 * @param	end	Posición final (exclusiva) del entero medida desde el inicio  (_responseLen es la mayor posición posible).
	 * @param p_radix Base numérica (2-36) del entero.
	 * @return	El entero, en la base radix, que se encuentra desde start hasta end en la respuesta del comando.
	 * @throws ParseException Si el String no es un entero en la base radix dada o si end es
	 * mayor que el número de bytes del buffer de respuesta.
	 */
	public int getResponseBufferInt(int start, int end, int p_radix)
	throws ParseException, IllegalArgumentException {
		String s = this.getResponseBufferString(start, end);
		
		try {
			// Integer.valueOf accepts a leading '+' or '-' and rejects surrounding spaces, so
			// padded numeric fields fail here.
			return Integer.valueOf( s, p_radix );
		} catch (NumberFormatException e) {
			// The reported offset is start, while the message carries the whole response rather
			// than the failing slice.
			throw new ParseException("Not numeric: "+this.getResponseBufferString(), start);
		}
	}		
				
	/**
	 * Prueba la respuesta para asegurarse que es una respuesta remota válida
	 * @throws ParseException Si el primer byte no es ni ACK ni NACK
	 * @throws RemoteException Si el primer byte del buffer de respuesta es NACK
	 * o si se ha recibido una respuesta vacía.
	 */
	protected void testResponseBuffer() 
	throws ParseException, RemoteException {
		// An empty reply is treated as a remote failure, not a parse error, so callers see it as
		// RemoteException.
		if( 0 == _responseLen) throw new RemoteException("No response");

		// Only the first byte is checked; after ACK the rest of the buffer is left to subclasses.
		if (ACK_CHAR != _responseBuffer[0]) {
			if (NACK_CHAR == _responseBuffer[0]) {
				throw new RemoteException("Execution not acknowledged");
			} else {
				// Any other leading byte means the reply is not in the remote API format at all.
				throw new ParseException("Fist response char must be ACK or NACK", 0);
			}
		}
	}
	
}
