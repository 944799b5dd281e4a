package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.appmodel.IModule;

/**
 * Fills an entities tuple from a QR code: the entity values in the order of the tuple, separated
 * by ';', each looked up among the entities of the logged employee's company.
 */
public class HRQrCodeTupleResolverGTL
{
	private static final String SEPARATOR = ";";

	/**
	 * @return 0 when every entity was set, -1 for a code that is not a tuple, -2 when an entity
	 * named is unknown
	 */
	public static int fillTupleFromQrCode(String code, IModule module, IHREntitiesTuple tuple)
	{
		IHRModuleConfig config = module.getModuleConfig();
		if (StringUtilities.isEmpty(code) || tuple == null || config == null || !config.hasLoggedEmployee())
			return -1;
		// A limit of -1 keeps trailing empty fields: "A;;" gives three values.
		String[] values = code.split(SEPARATOR, -1);
		IHREntity.EntityType[] types = IHREntity.EntityType.values();
		// More values than entity types cannot be a tuple.
		if (values.length > types.length)
			return -1;
		for (int i = 0; i < values.length; i++)
		{
			HREntity entity = new HREntity();
			entity.setCompanyId(config.getCurrentEmpIdent().getCompanyId());
			entity.setEntityType(types[i]);
			entity.setEntityValue(values[i]);
			// Each lookup has its own error object, which is dropped; any failed lookup returns
			// -2.
			if (!entity.getByPrimaryKey(new errorInfo()))
				return -2;
			// Positions the tuple has locked keep their value.
			tuple.setEntityByIndex(i, entity.getHREntityIdent(module.getModuleCode()));
		}
		// Fewer values than slots leave slots unset: three slots and code "A;B" give -1.
		return tuple.areAllMandatorySet() ? 0 : -1;
	}
}
