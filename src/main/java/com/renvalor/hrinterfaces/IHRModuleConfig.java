package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.List;

public interface IHRModuleConfig {

    /**
     * Inizializza il contesto risentendo i dati del soggetto loggato, oltre che il soggetto su cui si sta agendo
     */
    void initialize(IHRUser loggedUser, IHRSubject subject, List<? extends IHREmployee> employeeList, errorInfo error);
    void invalidate();
    boolean isLoadedConfigOk();

    /**
     * The checkValid methods report problems through the errorInfo argument.
     */
    boolean checkValidUserConfig(errorInfo error);
    boolean checkValidSubjectConfig(errorInfo error);
    boolean checkValidEmployeeConfig(errorInfo error);
    boolean checkValidModuleConfig(errorInfo error);

    boolean hasMultiEmployeeHandling(IHRDateRange validDate);
    boolean hasValidEmployees();
    List<ISelectedEmployeeItem> listSelectableEmployees(IHRDateRange range);
    ISelectedEmployeeItem getSelectedSingleEmployee(IHRDateRange range);
    List<ISelectedEmployeeItem> getSelectedEmployeesList(IHRDateRange range);
    /**
     * The filter argument must be one of the FilterBehaviour constants.
     */
    List<ISelectedEmployeeItem> getFilteredEmployees(IHRDateRange range, @IHRAppEmployeesMgr.FilterBehaviour int filterBehaviour);
    void selectSingleEmployee(ISelectedEmployeeItem item);
    void selectEmployeesList(List<ISelectedEmployeeItem> list);
    /**
     * Sets the selection to every selectable employee, not to an explicit list.
     */
    void selectAllEmployeesList();

    /**
     * Queste API sono deprecate: ogni query sull'Empident va supportata dall'intervallo di validita'
     */
    @Deprecated
    boolean hasLoggedEmployee();

    /**
     * Deprecated because it takes no validity range.
     */
    @Deprecated
    IHREmpIdent getCurrentEmpIdent();

    @Deprecated
    IHRPersonInfo getLoggedPersonInfo();


    /**
     * Deprecated because it takes no validity range.
     */
    @Deprecated
    IHREmpIdent getSelectedEmpIdent();

    IHRSubject getLoggedSubject();
    IHRUser getLoggedUser();

    /**
     * @return modulo di appartenenza della configurazione
     */
    IModule getModule();

    void setModule(IModule module);

    List<IHRPostLoginInfoLog> getPostLoginInfoLogs();
}
