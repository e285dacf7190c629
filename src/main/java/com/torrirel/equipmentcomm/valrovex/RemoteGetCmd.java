package com.torrirel.equipmentcomm.valrovex;

import java.rmi.RemoteException;
import java.text.ParseException;

/**
 * Clase con la implementación de los comandos tipo Get de la API remota de Promax 
 * @param <T> Devolución de éxito del método parseResponsePars
 * 
 */
public abstract class RemoteGetCmd<T> extends RemoteCmd<T> {
	
	/** Campo response tipado */
	private T _response;	
	
	/**
	 * Instancia un objeto de tipo RemoteGetCmd 
	 */
	public RemoteGetCmd()
	{
		super();
		
		this.clearResponse();
	}
	
	/**
     * Extrae los datos de respuesta del buffer de respuesta.
     * @param startIndex Índice desde el que empezar a obtener los datos de respuesta (la longitud del código de comando).
     * @return Un objeto [response] del tipo especiícado en T.
     * @throws ParseException Si no puede interpretar la respuesta
     */
	protected abstract T parseResponsePars(final int startIndex)
	throws ParseException;
	
	/**
	 * Obtiene el valor a través del buffer de respuesta y lo parsea, almacenando el resultado de éxito en [response]. 
	 */
	@Override
	protected void testResponseBuffer() 
	throws ParseException, RemoteException
	{
		// The previous result is dropped first, so a failed check or parse leaves getResponse
		// returning null instead of stale data.
		clearResponse();
						
		// The ACK check runs before parsing, so NACK or an empty reply never reaches
		// parseResponsePars.
		super.testResponseBuffer();
		
		String cmd = this.getCommand();
		
		try {
			// Parsing starts just past the command code, assuming the reply echoes it after the
			// ACK byte.
			_response = parseResponsePars(cmd.length());
		} catch (ParseException e) {
			ParseException etToThrow = new ParseException(e.getMessage()+". ResponseData="+getResponseBufferString(),e.getErrorOffset());
			etToThrow.initCause(e);
			throw etToThrow;
		} catch (NumberFormatException e) {
			// Unchecked errors from subclass parsing are turned into ParseException so callers
			// handle one failure type.
			ParseException et = new ParseException("Non numeric field. ResponseData="+". ResponseData="+getResponseBufferString(), 0);
			et.initCause(e);
			throw et;
		} catch (IndexOutOfBoundsException e) {
			ParseException et = new ParseException("Index out of bounds. ResponseData="+". ResponseData="+getResponseBufferString(), 0);
			et.initCause(e);		
			throw et;
		} catch (NegativeArraySizeException e) {
			ParseException et = new ParseException("Negative array size. ResponseData="+". ResponseData="+getResponseBufferString(), 0);
			et.initCause(e);
			throw et;
		}
	}	
	
	/**
	 * @see com.torrirel.equipmentcomm.valrovex.RemoteCmd#getResponse()
	 */
	@Override
	public T getResponse()
	throws UnsupportedOperationException {
		return _response;
	}
	
	/**
	 * Inicializa los datos de _response
	 */
	public void clearResponse() {
		_response = null;
	}
	
	
	/**
	 * Obtiene una String.
	 * 
	 * El campo String empieza con una cadena hexadecimal de dos bytes con la longitud en caracteres de la String.
	 * A continuación se desplaza esta longitud y se obtiene la String
	 * @param cmd Comando con la respuesta
	 * @param startIndex Indice de la respuesta desde el que empezar a obtener la String
	 * @return String obtenida. Puede ser vacia
	 * @throws IllegalArgumentException Si startIndex < 0
	 * @throws ParseException Si la String excede la longitud de la respuesta o la longitud no es numérica
	 */
	public static String extractString(RemoteCmd cmd, int startIndex)
	throws ParseException, IllegalArgumentException {
		if( 0 > startIndex ) throw new IllegalArgumentException();
		
		// The length prefix is exactly two hex digits, so a string field holds at most 255
		// characters; e.g. "0A" then ten characters.
		int nameLen = cmd.getResponseBufferInt(startIndex, startIndex+2, 16);
		startIndex += 2;
		
		// A length reaching past the response end throws ParseException from the bounds check.
		return cmd.getResponseBufferString( startIndex, startIndex+nameLen);
	}
	
	/**
	 * Obtiene un array de enteros.
	 * 
	 * El campo array de interos empieza con una cadena hexadecimal de dos bytes con el número de elementos del array.
	 * A continuación cada grupgo de elementLen bytes corresponde un elemento en base radix.
	 * Se devuelve un array con los ints convertidos
	 * 
	 * @param cmd Comando con la respuesta
	 * @param startIndex Índice de la respuesta desde el que empezar a obtener el array de enteros
	 * @param elementLen Longitud de cada elemento de enteros
	 * @param radix Base numérica de cada elemento de enteros
	 * @return Array de enteros obtenido. Puede ser vacío
	 * @throws IllegalArgumentException Si startIndex < 0 o elementLen < 0
	 * @throws ParseException Si:
	 * <ul>
	 * <li>el array excede la longitud de la respuesta</li>
	 * <li>algún elemento no era válido</li>
	 * </ul>
	 */	
	public static int[] extractIntArray(RemoteCmd cmd, int startIndex, int elementLen, int radix)
	throws ParseException, IllegalArgumentException {
		if( 0 > startIndex || 0 > elementLen) throw new IllegalArgumentException();
		
		// Two hex digits give at most 255 elements; e.g. "03" with elementLen 4 consumes 2 + 12 =
		// 14 characters.
		int arrayLen = cmd.getResponseBufferInt(startIndex, startIndex+2, 16);

		int[] array = new int[arrayLen];
				
		startIndex += 2;
		
		for( int i=0; i<arrayLen; i++) {
			// Each element is a fixed-width slice; an elementLen of 0 yields empty strings that
			// fail as non-numeric.
			array[i] = cmd.getResponseBufferInt(startIndex, startIndex+elementLen, radix);

			startIndex += elementLen;
		}

		return array;
	}			
}
