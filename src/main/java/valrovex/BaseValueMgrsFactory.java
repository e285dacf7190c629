/*
 * Picks a concrete value-manager factory from a slot's model and runs it. create maps each
 * supported model to one factory subclass, gives that factory the slot as owner and the
 * communicator, then calls its create method. Subclasses read the communicator from the protected
 * field while building managers, so it must be set before create runs.
 */
package valrovex;

import belvano.DttvModel;
import belvano.Slot;
import belvano.ValueMgrsFactory;

public abstract class BaseValueMgrsFactory extends ValueMgrsFactory {

    protected Communicator _communicator;

    public void setCommunicator(Communicator communicator) {
        // Rejects null up front, so the field is never null once set through this method.
        if(null == communicator) {
            throw new NullPointerException();
        }
        _communicator = communicator;
    }

    /**
     * Creates the value managers of the slot with the factory matching its model.
     * 
     * @param communicator communicator used by the value managers
     * @param slot slot whose model selects the factory
     * @throws NullPointerException if communicator is null
     * @throws UnsupportedOperationException if the slot model is not supported
     */
    public static void create(Communicator communicator, Slot slot) {
        DttvModel model = slot.getModel();
        BaseValueMgrsFactory factory;
        // Several models share one factory; for example DT800, DT800B and DT802 all get
        // DT8xxValueMgrsFactory.
        switch(model) {
        case DT800:
        case DT800B:
        case DT802:
            factory = new DT8xxValueMgrsFactory();
            break;
        case DT101:
        case DT102:
        case DT102B:
            factory = new DT10xValueMgrsFactory();
            break;
        case DT202:
            factory = new DT20xValueMgrsFactory();
            break;
        case DT212:
            factory = new DT21xValueMgrsFactory();
            break;
        case DT232:
            factory = new DT23xValueMgrsFactory();
            break;
        case DT301:
        case DT302:
             factory = new DT30xValueMgrsFactory();
             break;
        case DT311:
        case DT312:
             factory = new DT31xValueMgrsFactory();
             break;
        case DT324mpts:
        case DT324hybrid:
             factory = new DT32xValueMgrsFactory();
             break;
        case DT324sm:
            factory = new DT32xsmValueMgrsFactory();
            break;
        case DT421mpts:
            factory = new DT42xmptsValueMgrsFactory();
            break;            	
        case DT421spts:
            factory = new DT42xsptsValueMgrsFactory();
            break;            	
        case DT421sm:
            factory = new DT42xsmValueMgrsFactory();
            break;            	

        case DT504Basi:
        case DT504:
        case DT504B:
        	factory = new DT50xValueMgrsFactory();        	   
            break;
        default:
            // Any model without a case ends here, with a message made of the model name followed
            // by " not supported".
            throw new UnsupportedOperationException(new StringBuilder(model.toString()).append(" not supported").toString());
        }
        // Owner and communicator are both set before create, which builds the managers that use
        // them.
        factory.setOwner(slot);

        factory.setCommunicator(communicator);

        factory.create();
    }
}
