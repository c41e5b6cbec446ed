package nl.daldevio.android.link.library.cleaner.status.model.bl800;

import nl.daldevio.android.link.library.cleaner.status.model.base.CleanerModel;
import nl.daldevio.android.link.library.cleaner.status.model.base.CleanerTypeEnum;

/**
 * The BL800 robot cleaner ("hw_vacuum_bl800"), the only cleaner subtype. It adds nothing to
 * CleanerModel's fields.
 */
public class CleanerBL800Model extends CleanerModel {

    public CleanerBL800Model() {
        setType(CleanerTypeEnum.HWVacuumBL800);
    }
}
