/*
 * Mirrors five fields packed into one "*SNP" record: two five-digit numbers, one 'M' or 'A' flag,
 * a two-digit number, and a length-prefixed string. The write command always packs all five
 * fields. The read decodes the reply at fixed offsets and sets only the fields for which
 * updateFldOn is true.
 */
package obtevan;

import dorrovio.BooleanField;
import dorrovio.Field;
import dorrovio.IntegerField;
import dorrovio.NidField;
import dorrovio.StringField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class NitFieldsValueMgr extends ValueMgr {
//-----------------------------------------------------------------------------
	public NitFieldsValueMgr(Communicator communicator, Field[] fields) {
		super(communicator, fields);
		// The field order fixed here (two NidFields, a BooleanField, an IntegerField, a
		// StringField) is the order that getWriteCmd and updateField index by.
		if (5 != fields.length) throw new IllegalArgumentException();
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreReadCmds(int cmdIdx) {
		// A read is offered if any one of the five fields is selected; the single reply covers all
		// of them.
		boolean flSel = false;
		for (int idx=0; idx<getFields().length; ++idx)
			if (updateFldOn(idx)) flSel = true;
			
		return flSel &&
			   1 > cmdIdx;
	}
	
	protected GetCmd getReadCmd(int cmdIdx) {
		return new GetCmd("*?SNP", null);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreWriteCmds(int cmdIdx) {
		return 1 > cmdIdx;
	}

	protected SetCmd getWriteCmd(int cmdIdx) {
		NidField nbidField = (NidField) getFields()[0];
		NidField tsidField = (NidField) getFields()[1];
		BooleanField delsysField = (BooleanField) getFields()[2];
		IntegerField schsnmbField = (IntegerField) getFields()[3];
		StringField slugField = (StringField) getFields()[4];

		String slug = slugField.getValue();
		// For example, values 123, 45, true, 7 and "NEWS" give "0012300045M0704NEWS". The slug's
		// length is written as %02d, so a slug of 100 characters or more gives a longer prefix.
		return new SetCmd("*SNP",
			String.format("%05d%05d%c%02d%02d%s",
						  nbidField.getValue(),
						  tsidField.getValue(),
						  delsysField.getValue()?'M':'A', schsnmbField.getValue(),
						  slug.length(), slug));
	}

//-----------------------------------------------------------------------------
	@Override
	protected void updateField(int cmdIdx, GetCmd readCmd) throws ParseException {
		int dataIdx = readCmd.getResponseDataStart();
		int fldIdx = -1;
		
		// A continue inside do-while(false) jumps to the false condition and leaves the block. An
		// unselected field is therefore skipped, but the dataIdx step after the block still runs,
		// which keeps every later offset aligned.
		do {
			++fldIdx;
			if (!updateFldOn(fldIdx)) continue;

			NidField nbidField = (NidField) getFields()[fldIdx];
			nbidField.setHwValue(readCmd.getResponseBufferInt(dataIdx, dataIdx+5, 10));
		} while(false);
		dataIdx += 5;

		do {
			++fldIdx;
			if (!updateFldOn(fldIdx)) continue;

			NidField tsidField = (NidField) getFields()[fldIdx];
			tsidField.setHwValue(readCmd.getResponseBufferInt(dataIdx, dataIdx+5, 10));
		} while(false);
		// The offset is now 10 characters past the data start, at the one-character flag.
		dataIdx += 5;
		
		do {
			++fldIdx;
			if (!updateFldOn(fldIdx)) continue;

			// The index here is fixed at 2. It equals fldIdx at this point because each block
			// raises fldIdx by exactly one.
			BooleanField delsysField = (BooleanField) getFields()[2];
			// Only 'M' gives true; any other character, including 'A', gives false.
			delsysField.setHwValue('M'==readCmd.getResponseBufferByte(dataIdx));
		} while(false);
		++dataIdx;

		do {
			++fldIdx;
			if (!updateFldOn(fldIdx)) continue;
			
			IntegerField schsnmbField = (IntegerField) getFields()[3];
			schsnmbField.setHwValue(readCmd.getResponseBufferInt(dataIdx, dataIdx+2, 10));
		} while(false);
		dataIdx += 2;
		
		// The slug is the last item, so its two-digit length only needs to be read when the slug
		// field itself is selected.
		do {
			++fldIdx;
			if (!updateFldOn(fldIdx)) continue;
			
			StringField slugField = (StringField) getFields()[4];
			// A length prefix of "04" reads the next four characters, so "04NEWS" yields "NEWS".
			int len = readCmd.getResponseBufferInt(dataIdx, dataIdx+2, 10);
			dataIdx += 2;
			slugField.setHwValue(readCmd.getResponseBufferString(dataIdx, dataIdx+len));
		} while(false);
	}
	
}
