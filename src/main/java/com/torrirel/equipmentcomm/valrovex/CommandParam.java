package com.torrirel.equipmentcomm.valrovex;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clase que representa un parámetro de un comando 
 */
public class CommandParam {
	/** Formato del parámetro */
	private String _format = null;
	/** Valor del parámetro */
	private Object _value = null;
	/** Longitud del campo (incluyendo el punto decimal si lo hay) */
	private int _fieldLen = 0;
	
	/** Patrón al que debe coincidir el formato: %, opcionalmente un caracter y la anchura, opcionalmente .decimales y el tipo */
	private final static Pattern REGEXP_FORMAT = Pattern.compile("^%(?:[^\\.](\\d+))?(?:\\.(\\d+))?.");
	
	/**
	 * Instancia un objeto de tipo CommandParam
	 * @param format Formato del parámetro
	 * @throws IllegalArgumentException Si format no coincide con una expresión regular predefinida
	 */
	public CommandParam(final String format) 
	throws IllegalArgumentException {		
		// The whole format must match, not just a prefix; a trailing literal after the conversion
		// character makes matches() fail and the constructor throw.
		Matcher m = REGEXP_FORMAT.matcher(format);
		if (m.matches()) {
			// With no width, a format that also has no precision (e.g. "%d") gets an unlimited
			// field length; one with only precision (e.g. "%.2f") starts from 0 and gets precision
			// plus one.
			if( null == m.group(1)) {
				if( null == m.group(2) ) _fieldLen = Integer.MAX_VALUE;
				else _fieldLen = 0;
			}
			else _fieldLen = Integer.valueOf(m.group(1));
			
			// A width is the whole field, decimals and point included: "%08.3f" gives 8. Only
			// without a width do the decimals and the point give the length.
			if( null != m.group(2) && null == m.group(1) ) _fieldLen += (Integer.valueOf(m.group(2))+1); // +1 por el punto
		} else {
			throw new IllegalArgumentException("format must match /"+REGEXP_FORMAT.pattern()+".");
		}
		
		_format = format;
		_value = null;
	}
	
	/**
	 * Devuelve el formato del parámetro
	 * @return El formato del parámetro
	 */
	public String getFormat() {
		return _format;
	}
	
	/**
	 * Devuelve el valor del parámetro
	 * @return El valor del parámetro
	 */	
	public Object getValue() {
		return _value;
	}
	
	/**
	 * Integer.MAX_VALUE here means the format had neither width nor precision.
	 */
	public int getFieldLen() {
		return _fieldLen;
	}
	
	/**
	 * Establece el valor del parámetro 
	 * @param p_value Valor del parámetro
	 */
	public void setValue(Object p_value) {
		_value = p_value;
	}
	
	/**
	 * Devuelve el valor del parámetro formateado segun el formato 
	 * @return Valor del parámetro formateado segun el formato 
	 * @throws ParseException Si el valor formateado no cabe en la longitud del campo
	 * @throws IllegalStateException Si no se ha ejecutado el metodo setValue()
	 */
	public String getFormattedString() 
	throws ParseException, IllegalStateException {
		if( null == _value ) throw new IllegalStateException("Execute setValue first");
		
		// Formatting happens on every call; the value type must suit the conversion character or
		// String.format throws at this point.
		String str = String.format(_format, _value);
		
		// Only an over-long result is rejected; a shorter one is returned as is, with no padding
		// beyond what the format itself adds.
		if( str.length() > _fieldLen) throw new ParseException("Value does not fit into format "+_format, 0);
		
		return str;
	}	
	
}
