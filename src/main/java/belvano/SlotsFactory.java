package belvano;

import com.torrirel.util.ClassFactory;
import com.torrirel.util.MethodParameters;

import belmelin.Module;

import java.io.IOException;
import java.text.ParseException;

/**
 * Class creating specialized Slot objects.
 */
public class SlotsFactory {

//***************************************** methods
 
  /**
   * Name of Slot child class that defined expression:<br>
   *  <b>belvano.<i>getControllerClass(model)</i></b>. 
   * @param model DT model
   * @return class name
   */
  private static String getControllerClass(DttvModel model) {
      String modelS = model.toString();
      // Keeps the first four characters and adds "x", e.g. DT421sm becomes DT42x and DT800B
      // becomes DT80x. That class must exist in this package.
      return new StringBuilder(modelS).
                    replace(4, modelS.length(), "x").toString();
  }
  
  /**
   * Creating specialized Slot objects.
   * @param model Slot model
   * @param discoverer discoverer of modules data
   * @param modAddrs CAN adresses of slot modules
   * @return created slot
   */
    public static Slot createSlot(DttvModel model, ModuleDiscoverer discoverer, Integer[] modAddrs)
                                               throws ClassNotFoundException, 
                                                      IOException, ParseException {
        // search class of slot
        String className = new StringBuilder("belvano.").
                                                append(getControllerClass(model)).
                                                toString();

        // create slot
        MethodParameters paramsMeths = new MethodParameters();
            // The slot class needs a public constructor taking a single DttvModel.
            Class[] par_classes = new Class[]{DttvModel.class};
            Object[] par_values = new Object[]{model};
        paramsMeths.setTypes(par_classes);
        paramsMeths.setValues(par_values);
        Slot slot = (Slot)ClassFactory.createClass(className, paramsMeths);

        // create modules
        slot.createModules(discoverer, modAddrs);
        
        // Process modules options
        slot.applyOptions(discoverer);
        
        return slot;
  }


  /**
   * Creates a new slot of the same model with modules 
   * copied from the modules of the source slot.
   * @param srcSlot source slot
   * @return new created slot 
   */
  public static Slot createSlot(Slot srcSlot) {
        ModuleCopyDiscoverer discoverer = new ModuleCopyDiscoverer(srcSlot);
        DttvModel model = srcSlot.getModel();
        Module[] mods = srcSlot.getModules();
        // Uses the source slot's CAN addresses. When it has no modules, null is passed instead.
        int mpos=0;
        Integer[] modAddrs = null;
        final int modCount = mods.length;
        if (0 < modCount) {
            modAddrs = new Integer[modCount];
            for (; mpos < modCount; mpos++) {
                if (null != modAddrs)
                    modAddrs[mpos] = mods[mpos].getCanAddr();
            }
        }
        try {
            return SlotsFactory.createSlot(model, discoverer, modAddrs);
        } catch (Exception ex) {
                // Checked exceptions are wrapped, because this overload declares none.
                throw new RuntimeException(ex);
        }
  }

}
