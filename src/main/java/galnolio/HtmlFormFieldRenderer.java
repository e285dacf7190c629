/*
 * Renders configuration fields as HTML form controls, each followed by an inline script that
 * attaches paintDttvValue, refreshValue, getField and dttvSaveValue functions to the element, so
 * page scripts can paint values and save user edits. Each render method appends to a
 * caller-supplied StringBuilder. The constraint render methods then decorate or rewrite what a
 * field render left earlier in the same buffer. Element ids combine the field name with the
 * feature, module and slot indexes held here. The two JS function overrides are shared state: a
 * render method fills in its per-type default only while an override is null, and clears it again
 * before returning.
 */
package galnolio;

import dorrovio.BooleanField;
import dorrovio.ComputationConstraint;
import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.FieldRenderer;
import dorrovio.FloatField;
import dorrovio.IntegerField;
import dorrovio.IntegersArrayField;
import dorrovio.IntervalConstraint;
import dorrovio.IpTypeConstraint;
import dorrovio.LenConstraint;
import dorrovio.SelectedSrvsField;
import dorrovio.ServicesListField;
import dorrovio.SetConstraint;
import dorrovio.SidsToIntMapField;
import dorrovio.StringField;

import java.util.Iterator;
import java.util.List;

public class HtmlFormFieldRenderer implements FieldRenderer {

	/**
	 * Appended after "obj." to define getField, which finds the field through the element's own id
	 * using the page function getFieldFromInputId.
	 */
	private static final String SCRIPT_GET_FIELD="getField=function(){return getFieldFromInputId(this.id)}\n";

	/**
	 * These four indexes go into every element id built by getInputId, and into both the Java-side
	 * and the generated JS conflict checks.
	 */
	private int _slotInd;
	private int _moduleInd;
	private int _featType;
	private int _featInd;
	
	/**
	 * When non-null, these JS function sources replace the defaults in addInputElementScripting,
	 * so values given through the setters take precedence over each render method's per-type
	 * defaults.
	 */
	private String _paintDttvValueJsFunc;
	private String _dttvSaveValueJsFunc;
	
	// variable containing the name of a JS function that accepts as parameters 
	// slot index, module index, feature type, feature index and a field name; 
	// the function returns a boolean value 
	private String _conflictCheckerJsFunc;
	private DttvApplet _applet;
	
	public HtmlFormFieldRenderer(DttvApplet applet,int slotInd, int moduleInd){
		// Rejected at once, since addCommonAttrsAndCloseTag may call the applet for the conflict
		// check.
		if(null==applet)
			throw new NullPointerException();
		_applet=applet;
		_slotInd=slotInd;
		_moduleInd=moduleInd;
		_conflictCheckerJsFunc=null;
		// Until setFeature is called, ids carry 2147483647 in their feature parts.
		_featType=_featInd=Integer.MAX_VALUE;
		_paintDttvValueJsFunc=null;
		_dttvSaveValueJsFunc=null;
	}
	
	/**
	 * Changes every id generated afterwards, so it should precede rendering that feature's fields.
	 */
	public void setFeature(int featType, int featInd){
		_featType=featType;
		_featInd=featInd;
	}
	
	/**
	 * A non-null name enables both the class="conflicts" marking and the checker call inside
	 * refreshValue.
	 */
	public void setConflictChecker(String conflictCheckerJsFunc){
		_conflictCheckerJsFunc=conflictCheckerJsFunc;
	}
	
	
	public void setPaintDttvValueJsFunc(String paintDttvValueJsFunc){
		_paintDttvValueJsFunc=paintDttvValueJsFunc; 
	}


	public void setDttvSaveValueJsFunc(String dttvSaveValueJsFunc){
		_dttvSaveValueJsFunc=dttvSaveValueJsFunc;
	}


	@Override
	public void render(StringBuilder dest, BooleanField fld) {
		// The flags record whether this call installed the defaults, so only those are cleared at
		// the end and caller-set overrides survive.
		boolean retrieveJsFuncs=(null==_paintDttvValueJsFunc);
		boolean adjustSaveJsFunc=(null==_dttvSaveValueJsFunc);
		
		dest.append("<input type=\"checkbox\"");
		// A null value leaves the box unchecked.
		if(null!=fld.getValue()&&fld.getValue().booleanValue())
			dest.append(" checked");
		if(retrieveJsFuncs){
			_paintDttvValueJsFunc=new StringBuilder("function(fld){\nif (null!=fld.getValue()) this.checked=fld.getValue()").append("}\n").toString();
		}
		if (adjustSaveJsFunc){
			_dttvSaveValueJsFunc="function(){this.getField().setUserValue(this.checked)}";
		}
		addCommonAttrsAndCloseTag(dest, fld, "onclick");
		addInputElementScripting(dest, fld.getName());
		if(retrieveJsFuncs)
			_paintDttvValueJsFunc=null;
		if(adjustSaveJsFunc)
			_dttvSaveValueJsFunc=null;
	}

	
	/**
	 * Keeps the default paint function (getValueStr); only saving differs, parsing the text with
	 * parseInt.
	 */
	public void render(StringBuilder dest,IntegerField fld){
		boolean adjustSaveJsFunc=(null==_dttvSaveValueJsFunc);

		if(adjustSaveJsFunc){
			_dttvSaveValueJsFunc="function(){this.getField().setUserValue(parseInt(this.value))}";
		}

		dest.append("<input type=\"text\" size=\"6\"");
		addCommonAttrsAndCloseTag(dest, fld,"onchange");
		addInputElementScripting(dest, fld.getName());
	
		if(adjustSaveJsFunc)
			_dttvSaveValueJsFunc=null;
	}
	
	
	/**
	 * Each array element is rendered as a separate integer input, all inside 
	 * a "group" div element
	 */
	public void render(StringBuilder dest, IntegersArrayField fld) {
		boolean retrieveJsFuncs=(null==_paintDttvValueJsFunc);
		boolean adjustSaveJsFunc=(null==_dttvSaveValueJsFunc);
		
		List<Integer> list=fld.getValue();
		String inputId=getInputId(fld.getName());

		// The wrapper carries the array field's own id, so refreshing the array repaints it
		// through paintArray.
		dest.append("<div class=\"group\" id=\"").append(inputId).append("\">\n");	
		dest.append("<script>\nvar obj=document.getElementById('").append(inputId).append("');\n");
		dest.append("obj.paintDttvValue=function(fld){paintArray(this.id,fld)}\n");
		
		addRefreshValueScript("obj", dest, fld.getName());
		dest.append("</script>");
		
		if(null!=list){
			for(int i=0;i<list.size();i++){
				// The functions are reset on each pass to address entry i; for i=2 paint reads
				// get(2) and save calls setUserValue(2,...).
				if(retrieveJsFuncs){
					_paintDttvValueJsFunc=
							new StringBuilder("function(fld){\nthis.value=(null!=fld.getValue()?fld.getValue().get(").append(i).append("):'--')}\n").toString();
				}
				if(adjustSaveJsFunc){
					_dttvSaveValueJsFunc="function(){this.getField().setUserValue("+i+",parseInt(this.value))}";
				}
				String fldElementName=getFieldElementName(fld.getName(), Integer.toString(i));
				// Element names follow getFieldElementName, e.g. "rate@2".
				IntegerField elemFld=new IntegerField(fldElementName,!fld.isUserReadOnly());
                                // A hardware value takes precedence; the user value is copied only
                                // when the configuration was user-changed, otherwise the element
                                // starts with no value.
                                if (fld.hasHwValue()) {
                                    elemFld.setHwValue(list.get(i));
                                }
                                else if(fld.isConfigUserChanged()){
                                    elemFld.setUserValue(list.get(i));
                                }
				// If the element's rendering comes back to this renderer, render(IntegerField)
				// finds the save function already set and keeps the per-element version.
				dest.append(elemFld.render(this, true));
				// Puts a line break between elements, with none after the last.
				if(list.size()!=i+1)
					dest.append("<br>");
			}
		} 
		
		dest.append("\n</div>\n");
		
		if(retrieveJsFuncs)
			_paintDttvValueJsFunc=null;
		if(adjustSaveJsFunc)
			_dttvSaveValueJsFunc=null;
	}


	public void render(StringBuilder dest, EnumField<? extends Enum> fld) {
		boolean retrieveJsFuncs=(null==_paintDttvValueJsFunc);
		boolean adjustSaveJsFunc=(null==_dttvSaveValueJsFunc);
		
		dest.append("<select ");
		if(retrieveJsFuncs){
			// A null value gives index -1, which clears the selection; otherwise the option
			// matching the value ordinal is chosen.
			_paintDttvValueJsFunc="function(fld){\nthis.selectedIndex=(null!=fld.getValue()?fld.getValueOrdinal():-1)}\n";
		}
		if (adjustSaveJsFunc){
			_dttvSaveValueJsFunc="function(){this.getField().setUserValue(parseInt(this.value))}";
		}
		addCommonAttrsAndCloseTag(dest, fld, "onchange");
		addInputElementScripting(dest, fld.getName());
		
		// The options are built apart because the select tag is already closed and its script
		// appended.
		Enum[] vals=fld.getAvailableValues();
		StringBuilder opts=new StringBuilder();
		for(int i=0;i<vals.length;i++){
			opts.append("\n<option value=\"").append(vals[i].ordinal()).append("\"");
			opts.append('>').append(vals[i].toString());
		}
		opts.append("\n</select>");
		
		// Inserts the options right after the first '>' in the buffer, so dest must begin with
		// this select tag. The options then land before the script, and "\n</select>" closes the
		// element.
		dest.insert(dest.indexOf(">")+1, opts.toString());
		if(retrieveJsFuncs)
			_paintDttvValueJsFunc=null;
		if(adjustSaveJsFunc)
			_dttvSaveValueJsFunc=null;
		
	}

	@Override
	public void render(StringBuilder dest, FloatField fld) {
		boolean adjustSaveJsFunc=(null==_dttvSaveValueJsFunc);
		
		dest.append("<input type=\"text\" size=\"6\"");
		addCommonAttrsAndCloseTag(dest, fld, "onchange");
		if(adjustSaveJsFunc)
			_dttvSaveValueJsFunc="function(){this.getField().setUserValue(parseFloat(this.value))}";
		addInputElementScripting(dest, fld.getName());
		if(adjustSaveJsFunc)
			_dttvSaveValueJsFunc=null;
	}


	@Override
	public void render(StringBuilder dest, SelectedSrvsField fld) {
		if(null==fld.getAvailableSrvs()) {
			// A selected-services field can be rendered only alongside its available-services
			// field, whose id the paint call needs.
			throw new UnsupportedOperationException();
		}
		// A hidden div with no visible control; painting goes through paintSelSrvs using the
		// available-services element id.
		dest.append("<div style='display:none' id='"+getInputId(fld.getName())+"'></div>");
		
		String selSrvsInputId=getInputId(fld.getName());
		String availableSrvsInputId=getInputId(fld.getAvailableSrvs().getName());
		
		dest.append("<script>var obj=document.getElementById('").append(selSrvsInputId).append("');\n");
		dest.append("obj.paintDttvValue=function(fld){paintSelSrvs('").append(availableSrvsInputId).append("',fld)}\n");
		
		addRefreshValueScript("obj", dest, fld.getName());		
		
		// Walks up to the enclosing form and records the selected field id on it; the loop relies
		// on a FORM ancestor existing.
		dest.append("\nvar frmObj=obj.parentNode;while (frmObj.tagName.toUpperCase()!='FORM'){frmObj=frmObj.parentNode}\n");
		dest.append("frmObj.selSrvsFieldId='").append(selSrvsInputId).append("';");
		
		// Because the hidden div shows nothing, the user-changed marker goes on its parent
		// element.
		if(fld.isConfigUserChanged()){
			dest.append("obj.parentNode.setAttribute('").append(DttvApplet.CLASS_ATTRIBUTE_NAME).append("','userChanged');\n");
		}
		
		dest.append("</script>\n");
		
	}

	@Override
	public void render(StringBuilder dest, SidsToIntMapField fld) {
		String fldId=getInputId(fld.getName());
		// The "--" cell is a placeholder until paintMap fills the table.
		dest.append("<table id=\"").append(fldId).append("\" class=\"group\"><tr>")
			.append("<td>--</td>")
			.append("</tr></table>\n");
		dest.append("<script>\nvar obj=document.getElementById('").append(fldId).append("');\n");
		dest.append("obj.paintDttvValue=function(fld){paintMap(this,fld)}\n");
		dest.append("obj.").append(SCRIPT_GET_FIELD);
		addRefreshValueScript("obj", dest, fld.getName());
		dest.append("</script>\n");
	}


	@Override
	public void render(StringBuilder dest, ServicesListField fld) {
		String fldTreeId=getInputId(fld.getName());
		dest.append("<div class=\"group\" id='").append(fldTreeId).append("'>\n");
		// The tree lives in a page-level JS variable named after the element id, which
		// paintSrvsTree receives directly; a placeholder node is added and drawn until the first
		// paint.
		dest.append("<script>\nvar ").append(fldTreeId).append("=new dFTree({name:'")
			.append(fldTreeId).append("'});\n");
		dest.append("var obj=document.getElementById('").append(fldTreeId).append("');\n");
		dest.append("obj.paintDttvValue=function(fld){paintSrvsTree(").append(fldTreeId).append(",fld,true)}\n");
		addRefreshValueScript("obj", dest, fld.getName());
		dest.append("\n").append(fldTreeId).append(".add(new dNode({id:'").append(fldTreeId)
			.append("',caption:'--',isFolder:false}),0);\n");
		dest.append(fldTreeId).append(".draw();\n");
        dest.append("</script>\n</div>\n");
	}

	
	@Override
	public void render(StringBuilder dest, StringField fld) {
		boolean adjustSaveJsFunc=(null==_dttvSaveValueJsFunc);
		
		if(adjustSaveJsFunc){
			// Saves the raw text, with an empty input kept as the empty string.
			_dttvSaveValueJsFunc="function(){this.getField().setUserValue(this.value==''?'':this.value)}";
		}
		
		dest.append("<input type=\"text\"");
		addCommonAttrsAndCloseTag(dest, fld, "onchange");
		addInputElementScripting(dest, fld.getName());
		
		if(adjustSaveJsFunc)
			_dttvSaveValueJsFunc=null;
	}
	

	
	@Override
	public void render(StringBuilder dest, IntervalConstraint constraint,
			Field fld) {
		dest.append("<br><span class=\"constraint\">(");
		
		// Examples: min 1 and max 10 give "(1-10)", min 5 alone gives "(>=5)", otherwise the upper
		// bound alone, e.g. "(<=10)".
		if(null!=constraint.getMin()&&null!=constraint.getMax()){
			dest.append(constraint.getMin().toString()).append('-').append(constraint.getMax().toString());
		} else if(null!=constraint.getMin()){
			dest.append(">=").append(constraint.getMin().toString());
		} else{
			dest.append("<=").append(constraint.getMax().toString());
		}
		
		dest.append(")</span>");
	}

	@Override
	public void render(StringBuilder dest, LenConstraint constraint, Field fld) {
		String len=constraint.getMaxLength().toString();
		// Index 6 is just after "<input", so dest must start with that tag; a max length of 20
		// turns it into "<input maxlength=\"20\" size=\"20\" type=...".
		dest.insert(6, new StringBuilder(" maxlength=\"").append(len).append("\" size=\"").append(len).append("\""));
	}

	@Override
	public void render(StringBuilder dest, SetConstraint constraint, Field fld) {
		StringBuilder opts=new StringBuilder();
		opts.append("<select ");
		// Builds a replacement select; enum members use their ordinal as the option value, other
		// values use toString.
		addCommonAttrsAndCloseTag(opts, fld, "onchange");
		
		Iterator i=constraint.getSet().iterator();
		while(i.hasNext()){
			Object val=i.next();
			opts.append("\n<option value=\"").append(val instanceof Enum?Integer.toString(((Enum) val).ordinal()):val.toString()).append("\"");
			opts.append('>').append(val.toString());
		}
		opts.append("\n</select>\n");

		int scriptStartInd=dest.indexOf("<script>");
		if (0>scriptStartInd) scriptStartInd=dest.length();
		// Swaps the control rendered earlier, up to the first script, for the select and keeps
		// that script; with no script the whole buffer is replaced.
		dest.replace(0,scriptStartInd , opts.toString());
	}

	@Override
	public void render(StringBuilder dest, IpTypeConstraint constraint, Field fld) {
		// Nothing is written when no range string is available.
		if (null!=constraint.getRangeStr()){
			dest.append("</br>");
			dest.append("<span class=\"constraint\">(").append(constraint.getRangeStr()).append(")</span>");
		}
	}

	
	@Override
	public void render(StringBuilder dest,ComputationConstraint constraint, Field fld){
		dest.append("<br><span class=\"constraint\">(");
		
		// The description acts as the separator between bounds or as a prefix: min 0, max 8, descr
		// " to " gives "(0 to 8)"; min 0 alone with descr "n" gives "(n>=0)".
		if(null!=constraint.getMin()&&null!=constraint.getMax()){
			dest.append(constraint.getMin().toString());
			if(null!=constraint.getDescr()){
				dest.append(constraint.getDescr());
			} else dest.append('-');
			dest.append(constraint.getMax().toString());
		} else if(null!=constraint.getMin()){
			if(null!=constraint.getDescr()){
				dest.append(constraint.getDescr());
			}
			dest.append(">=").append(constraint.getMin().toString());
		} else{
			if(null!=constraint.getDescr()){
				dest.append(constraint.getDescr());
			}
			dest.append("<=").append(constraint.getMax().toString());
		}
		
		dest.append(")</span>");
	}
	
	
	public void renderSrvsBalance(StringBuilder dest,SidsToIntMapField fld,int moduleInd) {
		String fldId=getInputId(fld.getName());
		dest.append("<table id=\"").append(fldId).append("\">")
			.append("<tr><td>--</td></tr>")
			.append("</table>\n");
		dest.append("<script>\nvar obj=document.getElementById('").append(fldId).append("');\n");
		// The module index argument goes into the paintSrvsBal call, while the element id still
		// uses this renderer's own indexes.
		dest.append("obj.paintDttvValue=function(fld){paintSrvsBal(this,fld,").append(moduleInd).append(")}\n");
		dest.append("obj.").append(SCRIPT_GET_FIELD);
		addRefreshValueScript("obj", dest, fld.getName());
		dest.append("</script>\n");
	}
	
	
	/**
	 * Common attributes for input elements are rendered when calling this method, 
	 * which ends adding the '>' character to close the opening tag 
	 * @param dest
	 * @param fld
	 * @param onChangeEventName
	 * @return the input id of the field
	 */
	private String addCommonAttrsAndCloseTag(StringBuilder dest,Field fld,String onChangeEventName){
		String inputId=getInputId(fld.getName());
		
		// Name and id are equal; value "--" is a placeholder until the first paint.
		dest.append(" name=\"").append(inputId);
		dest.append("\" id=\""+inputId+"\" value=\"--\"");
		// Read-only fields get no save handler; editable ones call the page function saveUserValue
		// on the given event.
		if(fld.isUserReadOnly()) 
			dest.append(" disabled class=\"label\"");
		else 
			dest.append(' ').append(onChangeEventName).append("=\"saveUserValue(this)\"");
		
		// The conflict class takes precedence over userChanged and is checked only when a checker
		// name is set.
		if(null!=_conflictCheckerJsFunc&&_applet.conflicts(_slotInd, _moduleInd, _featType, _featInd, fld.getName()))
			dest.append(" class=\"conflicts\"");
		else if(fld.isConfigUserChanged())
			dest.append(" class=\"userChanged\"");
		
		dest.append(">\n");
		
		
		return inputId;
	}
	
	
	private void addRefreshValueScript(String objName,StringBuilder dest,String fldName){
		dest.append(objName).append(".refreshValue=function(fld){this.paintDttvValue(fld);");
		if(null!=_conflictCheckerJsFunc){
			// With checker "chk", slot 2, module 0, feature type 1, feature index 3 and field
			// "rate", this emits chk(2,0,1,3,'rate') after repainting.
			dest.append(_conflictCheckerJsFunc)
			    .append('(').append(_slotInd)
			    .append(',').append(_moduleInd)
			    .append(',').append(_featType)
			    .append(',').append(_featInd)
			    .append(",'").append(fldName).append("')");
		} 
		dest.append("}\n"); 
	}
	
	
	private void addInputElementScripting(StringBuilder dest, String fldName){
		dest.append("<script>var obj=document.getElementById('").append(getInputId(fldName)).append("');\n");
		dest.append("obj.paintDttvValue=");
		// The default paints the field's string form into the element's value.
		if(null!=_paintDttvValueJsFunc){
			dest.append(_paintDttvValueJsFunc);
		} else{
			dest.append("function(fld){this.value=fld.getValueStr()}");
		}
		dest.append('\n');

		addRefreshValueScript("obj", dest, fldName);
		dest.append("obj.").append(SCRIPT_GET_FIELD);
		
		dest.append("obj.dttvSaveValue=");
		if(null!=_dttvSaveValueJsFunc){
			dest.append(_dttvSaveValueJsFunc);
		} else {
			// The default saves the raw element value unconverted.
			dest.append("function(){this.getField().setUserValue(this.value)}\n");
		}
		dest.append("</script>\n");
	}

	
    public String getInputId(String baseId) {
		// Base id "rate" with feature index 3, feature type 1, module 0 and slot 2 gives
		// "rate_fi3_ft1_m0_s2".
		return new StringBuilder(baseId).append("_fi").append(_featInd).append("_ft").append(_featType).
		            append("_m").append(_moduleInd).append("_s").append(_slotInd).toString();
	}
    
    
    public String getFieldElementName(String fieldName,String elementIndex){
    	// Field "rate" with element index "2" gives "rate@2".
    	return new StringBuilder(fieldName).append('@').append(elementIndex).toString();
    }

}
