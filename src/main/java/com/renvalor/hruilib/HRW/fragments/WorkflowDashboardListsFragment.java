package com.renvalor.hruilib.HRW.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHRRequestHRW;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRTotalizer;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRRequestsLister;
import com.renvalor.hrobjects.HRTimelineFilter;
import com.renvalor.hrobjects.HRTimelineFilterInfo;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRW;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRTotalizerFilter;
import com.renvalor.hrobjects.HRW.HRTotalizerLister;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceTotalizer;
import com.renvalor.hrobjects.TimelineItemsComparator;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.HRW.activities.HRWRequestEditorActivity;
import com.renvalor.hruilib.HRW.adapters.DashboardPersonalRequestsAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.DashboardTotalizersAdapter;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.fragments.DashboardListsFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 Fragment que muestra los elementos del dashboard de autoservicio.
 */
public class WorkflowDashboardListsFragment extends DashboardListsFragment {

    //region - Constants -
    private static final boolean ENABLE_APPROVER = false;

    /** Código de petición usado al abrir el editor de una nueva solicitud */
    private static final int SELECT_EMPLOYEE_REQUEST_CODE = 8217;

    /** Código que indica que se está pidiendo seleccionar una razón para crear una solicitud */
    private static final int SELECT_REASON_REQUEST_CODE = 8216;

    /** Tag que indica el objeto que contiene el rango por el cuál filtrar los saldos */
    private static final String TOTALIZERS_RANGE_TAG = "totalizersRange";

    /** Tag que indica el objeto que contiene el rango por el cuál filtrar las solicitudes */
    private static final String REQUESTS_RANGE_TAG = "requestsRange";

    /** Tag que indica el objeto que contiene el rango por el cuál filtrar las razones */
    private static final String REASONS_RANGE_TAG = "reasonsRange";

    /** Indica el tag donde se guarda el flag que indica si se filtra por aprobador */
    private static final String IS_APPROVER_TAG = "isApprover";

    /** Indica el tag donde se guarda el objeto con los datos de la persona */
    private static final String PERSON_INFO_TAG = "personInfo";

    /** Indica el tag donde se guarda el objeto con el id del usuario */
    private static final String USER_ID_TAG = "userId";

    /** Indica el tag donde se guarda el objeto con los filtros a aplicar */
    private static final String FILTER_INFO_TAG = "filterInfo";
    //endregion - Constants -

    //region - Fields -

    /** Listener con las acciones de dashboard */
    private OnDashboardItemActionListener onDashboardItemActionListener;

    /** Módulo de usuario */
    private IModule moduleUser;

    /** Módulo de aprobador */
    private IModule moduleApprover;

    /** Icono de saldos */
    private View totalizersIcon;

    /** Descripción de saldos */
    private TextView totalizersDescription;

    /** Icono de solicitudes */
    private View personalRequestsIcon;

    /** Descripción de solicitudes */
    private TextView personalRequestsDescription;

    /** Listado con las horas que hay que mostrar */
    private HRSupportedEmptyRecyclerView totalizersListView;

    /** Listado con las solicitudes que se tienen que atender */
    private HRSupportedEmptyRecyclerView personalRequestsListView;

    /** Adaptador con las horas que hay que mostrar */
    private DashboardTotalizersAdapter totalizersAdapter;

    /** Adaptador con las solicitudes propias a mostrar */
    private DashboardPersonalRequestsAdapter personalRequestsAdapter;

    /** Descripción del empleado seleccionado */
    private TextView employeeDescription;

    /** Conjunto de razones validas para el empleado seleccionado */
    private List<IHREmployeeReasonHRW> validEmployeeReasons;

    //endregion - Fields -

    //region - Factory Methods & LifeCycle -

    /**
     Factory method que instancia el fragment
     @return Instancia del Fragment
     */
    public static WorkflowDashboardListsFragment newInstance() {
        Bundle args = new Bundle();
        WorkflowDashboardListsFragment fragment = new WorkflowDashboardListsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is taken only when the host implements the interface; otherwise it stays
        // null and item clicks and new-request notifications are dropped.
        if (context instanceof  OnDashboardItemActionListener) {
            onDashboardItemActionListener = (OnDashboardItemActionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cargamos los módulos
        moduleUser = AppConfiguration.getModel().getModule("AP100");
        // moduleApprover is only consulted when a loader is called with isApprover set to true.
        moduleApprover = AppConfiguration.getModel().getModule("AP110");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cargamos la gestión del fragment y obtenemos los componentes
        View fragmentView = inflater.inflate(R.layout.hrw_fragment_dashboard, container, false);
        totalizersIcon = fragmentView.findViewById(R.id.totalizers_icon);
        totalizersDescription = fragmentView.findViewById(R.id.totalizers_description);
        employeeDescription = fragmentView.findViewById(R.id.employee_desc);
        totalizersListView = fragmentView.findViewById(R.id.totalizers_list_view);
        personalRequestsIcon = fragmentView.findViewById(R.id.requests_icon);
        personalRequestsDescription = fragmentView.findViewById(R.id.requests_description);
        personalRequestsListView = fragmentView.findViewById(R.id.requests_list_view);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Si el módulo está activo, deberemos de mostrar las horas y le definimos el adaptador
        boolean isEnabled = moduleUser.isEnabled();
        // A single flag controls both the totalizers and the personal requests sections, so
        // disabling the user module hides the whole dashboard content.
        totalizersIcon.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        totalizersDescription.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        totalizersListView.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        // Forcing the empty view off keeps it from appearing in place of a list that is hidden
        // because the module is disabled.
        totalizersListView.setForceEmptyViewVisibilityGone(!isEnabled);
        personalRequestsIcon.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        personalRequestsDescription.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        personalRequestsListView.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        personalRequestsListView.setForceEmptyViewVisibilityGone(!isEnabled);

        // Configuramos los adaptadores para que se muestren en la vista correspondiente
        totalizersListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Both lists scroll horizontally, and each gets its own decoration instance.
        personalRequestsListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        totalizersListView.addItemDecoration(getDefaultItemDecoration());
        personalRequestsListView.addItemDecoration(getDefaultItemDecoration());

        totalizersAdapter = new DashboardTotalizersAdapter();
        totalizersAdapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<IHRTotalizer>() {
            @Override
            public void onItemClick(IHRTotalizer item) {

                // Se está pulsando un saldo
                if (onDashboardItemActionListener != null) {
                    onDashboardItemActionListener.onTotalizerClicked(item);
                }
            }

            @Override
            public void onItemLongClick(IHRTotalizer item) {
            }
        });
        personalRequestsAdapter = new DashboardPersonalRequestsAdapter();
        personalRequestsAdapter.setOnRequestActionListener(new DashboardPersonalRequestsAdapter.OnRequestActionListener() {
            @Override
            public void onRequestClick(IHRRequestHRW request) {

                // Se está pulsando una solicitud propia
                if (onDashboardItemActionListener != null) {
                    onDashboardItemActionListener.onPersonalRequestClicked(request);
                }
            }

            @Override
            public void onAddNewRequest() {
                // Abrimos el editor para una nueva solicitud
                Intent selectIntent = HRWRequestEditorActivity.getIntentForNew(getContext(), moduleUser.getModuleConfig());
                // onActivityResult acts only on SELECT_REASON_REQUEST_CODE, so the result returned
                // under this code is not read here.
                startActivityForResult(selectIntent, SELECT_EMPLOYEE_REQUEST_CODE);
            }
        });
        totalizersListView.setAdapter(totalizersAdapter);
        personalRequestsListView.setAdapter(personalRequestsAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Se ha pedido seleccionar una razón porque se va a crear una solicitud
        if (requestCode == SELECT_REASON_REQUEST_CODE && data != null) {

            // Recibimos el resultado de la llamada
            MemoryBundle result = MemoryBundleMap.getInstance()
                    .removeBundle(data.getIntExtra("selectedItemsDataKey", 0));
            // With no bundle stored under the received key (the key defaults to 0 when the extra
            // is absent), nothing is notified.
            if (result != null) {
                // The object key travels in the same intent; the stored value must be an
                // HREmployeeReasonHRW or the cast fails.
                HREmployeeReasonHRW selectedEmployeReason = (HREmployeeReasonHRW) result.get(data.getStringExtra("selectedItemsObjectKey"));

                // Notificamos de la solicitud requerida
                if (onDashboardItemActionListener != null) {
                    // The reason is passed on even if the lookup returned null, so the listener
                    // has to accept a null reason.
                    onDashboardItemActionListener.onNewPersonalRequestRequested(selectedEmployeReason);
                }
            }
        }
    }

    //endregion - Factory Methods & LifeCycle -

    //region - implementación de DashboardListsFragment -

    @Override
    public void refreshData() {

        // ¿Tiene que cargar el contenido de este módulo?
        if (moduleUser.isEnabled()) {

            // Pedimos que se calcule el valor de la fecha
            HRModuleConfigHRW moduleConfig = (HRModuleConfigHRW) moduleUser.getModuleConfig();
            if (moduleConfig != null) {
                // The same navigation range drives the header visibility, the caption and the
                // employee whose reasons are loaded.
                IHRDateRange targetRange = moduleConfig.getNavigationInfoRange(false);
                employeeDescription.setVisibility(moduleConfig.hasMultiEmployeeHandling(targetRange) ? View.VISIBLE : View.GONE);
                employeeDescription.setText(moduleConfig.getSelectedSingleEmployee(targetRange).getSelectedEmployeeItemUserCaption(getContext()));
                // Reasons are requested only when a module config exists, while totalizers and
                // requests are loaded regardless.
                loadEmployeeReasons(false, moduleConfig.getSelectedSingleEmployee(targetRange).getPersonInfo());
            }
            loadTotalizers(false);
            loadPersonalRequests();
        }
    }

    //endregion - implementación de DashboardListsFragment -

    //region - Metodos privados -

    /**
     Lanza la consulta para cargar las razones validas para las solicitudes que se vayan a crear
     @param isApprover true si estamos pidiendo para empleados a aprobar, false para los propios del usuario
     @param selectedPersonInfo Objeto con la información del empleado seleccionado
     */
    private void loadEmployeeReasons(boolean isApprover, IHRPersonInfo selectedPersonInfo) {

        // Lanzamos la consulta para obtener las razones
        HRModuleConfigHRW module = (HRModuleConfigHRW) moduleUser.getModuleConfig();
        Bundle params = new Bundle();
        // Inputs are copied into the Bundle on the UI thread so the background job reads them from
        // jobParameters instead of touching fragment fields.
        params.putParcelable(REASONS_RANGE_TAG, module.getNavigationInfoRange(false));
        params.putBoolean(IS_APPROVER_TAG, isApprover);
        params.putParcelable(PERSON_INFO_TAG, selectedPersonInfo);

        errorInfo err = new errorInfo();
        createAsyncJobManager(params, new SimpleAsyncJob<List<IHREmployeeReasonHRW>>() {
            @Override
            public List<IHREmployeeReasonHRW> onExecuteInBackground(Bundle jobParameters, errorInfo err) {

                // Obtenemos las razones del empleado
                IHRDateRange targetRange = jobParameters.getParcelable(REASONS_RANGE_TAG);
                IHRPersonInfo personInfo = jobParameters.getParcelable(PERSON_INFO_TAG);
                // The flag defaults to false if it was never stored.
                boolean isApprover = jobParameters.getBoolean(IS_APPROVER_TAG, false);
                // A missing range or person gives an empty list rather than null, so the reasons
                // field is never set to null by this job.
                if (targetRange != null && personInfo != null) {
                    return HREmployeeReasonHRW.list(personInfo.getEmpInfo().getEmpIdent(), targetRange, isApprover, err);
                }
                return new ArrayList<>();
            }

            @Override
            public void onJobExecuted(List<IHREmployeeReasonHRW> result) {

                // Actualizamos las razones validas para este empleado
                validEmployeeReasons = result;
            }
        }, err).execute();
    }

    /**
     Lanza la consulta para cargar los saldos que se van a mostrar en el Dashboard
     */
    private void loadTotalizers(boolean isApprover) {

        // Lanzamos la consulta para obtener todos los saldos
        HRModuleConfigHRW module = (HRModuleConfigHRW) (isApprover ? moduleApprover : moduleUser).getModuleConfig();
        Bundle params = new Bundle();
        // The totalizers use their own dashboard range, not the navigation range used for requests
        // and reasons.
        params.putParcelable(TOTALIZERS_RANGE_TAG, module.getDashboardTotalizersRange());

        errorInfo err = new errorInfo();
        createAsyncJobManager(params, new SimpleAsyncJob<List<HRWorkFlowAttendanceTotalizer>>() {
            @Override
            public List<HRWorkFlowAttendanceTotalizer> onExecuteInBackground(Bundle jobParameters, errorInfo err) {

                // Obtenemos los datos de los totalizadores
                IHRDateRange targetRange = jobParameters.getParcelable(TOTALIZERS_RANGE_TAG);
                if (targetRange != null) {
                    // The filter is built in the background with the fragment's current context.
                    return HRTotalizerLister.list(HRTotalizerFilter.getDefault(WorkflowDashboardListsFragment.this.getContext(), false,
                            targetRange, 3), targetRange,
                            false, err);
                }
                return new ArrayList<>();
            }

            @Override
            public void onJobExecuted(List<HRWorkFlowAttendanceTotalizer> result) {

                // Actualizamos los datos del adaptador de saldos
                totalizersAdapter.setItems(result);
            }
        }, err).execute();
    }

    /**
     Lanza la consulta para cargar las solicitudes propias a mostrar en el Dashboard
     */
    private void loadPersonalRequests() {

        // Simplemente lanzamos la consulta
        HRTimelineFilterInfo filterInfo = new HRTimelineFilterInfo();
        filterInfo.setOnlyTodo(false);
        filterInfo.addWorkflowObject(4);
        // Own requests include every state, not only pending ones.
        loadRequests(false, filterInfo);
    }

    /**
     Lanza la consulta para cargar las solicitudes a aprobar que se van a mostrar en el Dashboard
     */
    private void loadApproverRequests() {

        // Simplemente lanzamos la consulta
        HRTimelineFilterInfo filterInfo = new HRTimelineFilterInfo();
        filterInfo.setOnlyTodo(true);
        filterInfo.addWorkflowObject(4);
        // Approver requests are limited to pending items and read the approver module's range.
        loadRequests(true, filterInfo);
    }

    /**
     Lanza la consulta para cargar las solicitudes de horas extras que se van a atender
     */
    private void loadApproverOvertimes() {

        // Definimos el filtro para que sólo se carguen los datos que están marcados como TODO
        HRTimelineFilterInfo filterInfo = new HRTimelineFilterInfo();
        filterInfo.setOnlyTodo(true);
        filterInfo.addWorkflowObject(1);
        loadOvertimes(true, null);
    }

    /**
     Lanza la consulta para cargar las solicitudes que se van a mostrar en el Dashboard
     @param isApprover indica si se están cargando solicitudes para aprobar
     @param filterInfo Información adicional que se usará para filtrar los datos
     */
    private void loadRequests(boolean isApprover, HRTimelineFilterInfo filterInfo) {

        // Lanzamos la consulta de las solicitudes
        HRModuleConfigHRW module = (HRModuleConfigHRW) (isApprover ? moduleApprover : moduleUser).getModuleConfig();
        Bundle params = new Bundle();
        params.putParcelable(REQUESTS_RANGE_TAG, module.getNavigationInfoRange(isApprover));
        params.putBoolean(IS_APPROVER_TAG, isApprover);
        // The logged user's id is read on the UI thread and handed to the job as a plain int.
        params.putInt(USER_ID_TAG, HRAppBasket.get().getLoggedUser().getUserId());
        params.putParcelable(FILTER_INFO_TAG, filterInfo);

        errorInfo err = new errorInfo();
        createAsyncJobManager(params, new SimpleAsyncJob<List<IHRRequestHRW>>() {
            @Override
            public List<IHRRequestHRW> onExecuteInBackground(Bundle jobParameters, errorInfo err) {

                // Obtenemos los datos de las solicitudes
                IHRDateRange targetRange = jobParameters.getParcelable(REQUESTS_RANGE_TAG);
                int userId = jobParameters.getInt(USER_ID_TAG);
                // The flag defaults to false, so requests are listed as the user's own unless
                // approver mode was stored.
                boolean isApprover = jobParameters.getBoolean(IS_APPROVER_TAG, false);
                HRTimelineFilterInfo filterInfo = jobParameters.getParcelable(FILTER_INFO_TAG);
                if (targetRange != null) {
                    List requests = HRRequestsLister.list(isApprover, userId, targetRange,
                            HRTimelineFilter.getDefaultFilters(WorkflowDashboardListsFragment.this.getContext(), userId, isApprover,
                                    targetRange, 3, filterInfo, err), err);

                    // El tipo genérico de HRRequest lo vamos a transformar a solicitudes de HRW
                    List<IHRRequestHRW> resultRequests = new ArrayList<>();
                    // Only items implementing IHRRequestHRW are kept, in the order the lister
                    // returned them.
                    if (requests.size() > 0) {
                        for (IHRRequest currRequest : (List<IHRRequest>) requests) {
                            if (currRequest instanceof IHRRequestHRW) {
                                resultRequests.add((IHRRequestHRW) currRequest);
                            }
                        }
                    }

                    // Ordenamos la lista de solicitudes en orden cronológico descendiente
                    Collections.sort((List) resultRequests, new TimelineItemsComparator(true));
                    return resultRequests;
                }
                return new ArrayList<>();
            }

            @Override
            public void onJobExecuted(List<IHRRequestHRW> result) {

                // Actualizamos el adaptador con las nuevas solicitudes
                personalRequestsAdapter.setRequests(result);
            }
        }, err).execute();

    }

    /**
     Lanza la consulta para cargar las horas extras sobre las que hay que atender la aprobación
     @param isApprover indica si se están cargando horas extras para aprobar
     @param filterInfo Información adicional que se usará para filtrar los datos
     */
    private void loadOvertimes(boolean isApprover, HRTimelineFilterInfo filterInfo) {

        // Lanzamos la consulta de las horas extras
        Bundle params = new Bundle();
        // The range is built from today's month with offsets -1 and 0, independent of any module
        // config.
        params.putParcelable(REQUESTS_RANGE_TAG, HRDate.today().toMonthRange(-1, 0));
        params.putBoolean(IS_APPROVER_TAG, isApprover);
        params.putInt(USER_ID_TAG, HRAppBasket.get().getLoggedUser().getUserId());
        params.putParcelable(FILTER_INFO_TAG, filterInfo);

        errorInfo err = new errorInfo();
        createAsyncJobManager(params, new SimpleAsyncJob<List<HRWorkFlowAttendanceOvertimes>>() {
            @Override
            public List<HRWorkFlowAttendanceOvertimes> onExecuteInBackground(Bundle jobParameters, errorInfo err) {

                // Obtenemos los datos de las horas extras
                IHRDateRange targetRange = jobParameters.getParcelable(REQUESTS_RANGE_TAG);
                int userId = jobParameters.getInt(USER_ID_TAG);
                boolean isApprover = jobParameters.getBoolean(IS_APPROVER_TAG, false);
                HRTimelineFilterInfo filterInfo = jobParameters.getParcelable(FILTER_INFO_TAG);
                if (targetRange != null) {

                    // Filtros que se usarán para consultar los datos
                    HRTimelineFilter timelineFilter =  HRTimelineFilter.getDefaultFilters(WorkflowDashboardListsFragment.this.getContext(),
                            userId, isApprover, targetRange,
                            3, filterInfo, err);
                    List<HRWorkFlowAttendanceOvertimes> resultOvertimes = new ArrayList<>();

                    // Obtenemos las horas extras
                    List overtimes = HRWorkFlowAttendanceOvertimes.list(isApprover, userId, targetRange,
                            timelineFilter, err);

                    // Añadimos sólo las horas extras que sean TODO si así se está filtrando
                    for (HRWorkFlowAttendanceOvertimes currOvertime : (List<HRWorkFlowAttendanceOvertimes>) overtimes) {

                        // En caso de estar filtrando por las solicitudes TODO ignoraremos las que no lo son
                        if (!timelineFilter.getHRWorkflowTodoTimelineFilter().getItemByKey(1).getEnabled() ||
                                currOvertime.isTodo(isApprover)) {

                            // Pedimos que se cargue la información del target
                            currOvertime.loadTargetReasons(isApprover, err);
                            resultOvertimes.add(currOvertime);
                        }
                    }
                    return resultOvertimes;
                }
                // A missing range yields an empty list instead of null.
                return new ArrayList<>();
            }

            @Override
            public void onJobExecuted(List<HRWorkFlowAttendanceOvertimes> result) {

            }
        }, err).execute();

    }

    //endregion - Metodos privados -

    //region - OnDashboardItemActionListener -

    /**
     El objeto que atiende a las solicitudes que se realizan sobre los componentes del Dashboard deberá
     de implementar esta interfaz
     */
    public interface OnDashboardItemActionListener {

        /**
         Este método se llama cuando el usuario selecciona un saldo a mostrar
         @param totalizer saldo seleccionado
         */
        void onTotalizerClicked(IHRTotalizer totalizer);


        /**
         Este método se llama cuando el usuario pide ver el detalle de una solicitud propia
         @param request solicitud de las que se muestran
         */
        void onPersonalRequestClicked(IHRRequestHRW request);

        /**
         Este método se llama cuando el usuario pide ver el detalle de una solicitud de las que se está atendiendo
         @param request solicitud de las que se muestran
         */
        void onApproverRequestClicked(IHRRequestHRW request);

        /**
         Este método se llama cuando el usuario pide ver el detalle de unas horas extras de las que se está atendiendo
         @param overtime horas extras de las que se muestran
         */
        void onApproverOvertimeClicked(HRWorkFlowAttendanceOvertimes overtime);

        /**
         Este método se llama cuando se solicita crear una nueva solicitud propia
         @param reason razón usada para crear la solicitud
         */
        void onNewPersonalRequestRequested(HREmployeeReasonHRW reason);
    }

    //endregion - OnDashboardItemActionListener -
}
