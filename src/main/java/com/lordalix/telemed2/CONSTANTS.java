package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CONSTANTS {

    //Caduceus_API
    public static final String GET_SSN_VALIDATION = DataModel.sharedInstance().Caduceus_API
            + "/Util.asmx/GetSSNValidation_YN";
    //Constants key for login screen
    public static final String LOGIN_WS_URL = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/telemedLogin";

    //WebService Url(Location) for Login Webservice with finger print
    public static final String LOGIN_WS_URL_FP = DataModel.sharedInstance().Caduceus_API +
            "/telemed.asmx/telemedLoginByFingerPrint";

    //WebService Url(Location) for InsertUserFingerPrint
    public static final String INSER_WS_URL_FP = DataModel.sharedInstance().Caduceus_API +
            "/telemed.asmx/InsertUserFingerPrint";

    //WebService Url(Location) for Get User Webservice
    public static final String GETUSER_WS_URL = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/getUser";

    //WebService Url(Location) for Get Request Webservice
    public static final String RETURNOBJECT_WS_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/returnObject";

    //WebService Url(Location) for Get Tos Info Webservice
    public static final String UPDATETOSINFO_WS_URL = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/getTosInfo";

    //WebService Url(Location) for GOD USER Webservice
    public static final String GET_GOD_USER = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/IsUserGODUSer";

    //WebService Url(Location) for GLOBAL USER Webservice
    public static final String GET_GLOBAL_USER = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/IsUserGlobalUSer";

    //WebService Url(Location) for GOD USER INSERT Webservice
    public static final String INSERT_GOD_USER = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/InsertImpersonationDetails";

    /**
     * Built from Caduceus_API like its neighbours, so it is fixed when the class loads. It targets
     * InsertCompleteImpersonationDetails on the same telemed.asmx service as INSERT_GOD_USER
     * above.
     */
    public static final String INSERT_COMPLETE_IMPERSONATE = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/InsertCompleteImpersonationDetails";

    //WebService Url(Location) for Set Tos Info Webservice
    public static final String UPDATETOSINFOSET_WS_URL = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/setTosInfo";

    //WebService Url(Location) for Credit card type List Webservice
    public static final String CREDIT_CARD_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/populateDDLCreditCards";

    //WebService Url(Location) for Patient Checkout Status Referral Webservice
    public static final String CHECK_STATUS_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetPatientCheckoutStatusReferral";

    //WebService Url(Location) for Credit card state List Webservice
    public static final String CREDIT_CARD_STATE_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/populateDDL";

    //WebService Url(Location) for Drug Screen Results Webservice
    public static final String RESULT_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/getDrugScreenResults";

    //WebService Url(Location) for Body Part type List Webservice
    public static final String BODY_PART_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/populateDDLBodyPart";

    //WebService Url(Location) for Diagnosis List Webservice
    public static final String DIAGNOSIS_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/populateDDLDxCode";

    //WebService Url(Location) for Update Credit Card Webservice
    public static final String UPDATE_CREDIT_CARD_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/updateCreditCard";

    //WebService Url(Location) for Create New Visit Webservice
    public static final String CREATE_VISIT_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/createNewVisit";


    //WebService Url(Location) for Insert Lock Patient Details Webservice
    public static final String INSERT_LOCK_PATIENT_DETAILS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertLockPatientDetails";


    //WebService Url(Location) for Follow Up visits List Webservice
    public static final String GET_FOLLOW_UP_VISITS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetGlobalSMDashboardVisits";

    //WebService Url(Location) for SM VISIT PATIENT NAME List Webservice
    public static final String GET_SM_VISIT_PATIENT_SEARCH = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/getSMDashboardCompanyVisitsPatientNameGet";

    //WebService Url(Location) for SM VISIT PATIENT NAME List Webservice
    public static final String GET_SM_VISIT_PATIENT_LIST = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/getSMDashboardCompanyVisitsPatientNameList";

    //WebService Url(Location) for Companies Per Visit Type Webservice
    public static final String GET_GOD_COMP_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetEMRTelemedCompaniesPerVisitType";

    //WebService Url(Location) for Global SM Patients Webservice
    public static final String GET_GOD_PATIENTS_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetGlobalSMTelemedPatients";

    //WebService Url(Location) for Patients Per Visit Type Webservice
    public static final String GET_DOC_PATIENTS_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetTelemedPatientsPerVisitType";

    //WebService Url(Location) for PT Patients Webservice
    public static final String GET_PT_PATIENTS_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetTelemedPTPatients";

    //WebService Url(Location) for SM Completed Visits Webservice
    public static final String GET_SM_VISIT_URL_COMPLETED = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getSMCompletedVisits";


    //WebService Url(Location) for Visit URL PAT NAME List Webservice
    public static final String GET_SM_VISIT_PAT_NAME = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/getProviderDashboardCompletedVisits";


    //WebService Url(Location) for Visit URL PAT NAME List Webservice
    public static final String GET_PT_VISIT_PAT_NAME = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/getPTDashboardCompletedVisits";


    //WebService Url(Location) for Visit URL PAT NAME List Webservice
    public static final String GET_MH_VISIT_PAT_NAME = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/getMHDashboardCompletedVisits";

    //WebService Url(Location) for Visit URL PAT NAME List Webservice
    public static final String GET_MA_VISIT_PAT_NAME = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/getMADashboardCompletedVisits";

    //WebService Url(Location) for Patient LIST Webservice
    public static final String GET_PATIENTS_ALL_INC = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/GetTelemedProviderAllIncompleteFormsPatients";

    //WebService Url(Location) for Visit LIST Webservice
    public static final String GET_VISITS_ALL_INC = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/GetTelemedProviderAllIncompleteForms";


    //WebService Url(Location) for Provider Dashboard Visits Webservice
    public static final String GET_PROV_VISIT_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/getProviderDashboardVisits";

    //WebService Url(Location) for Pt Visit URL List Webservice
    public static final String GET_PT_VISIT_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/getPTDashboardVisits";

    //WebService Url(Location) for MA Visit URL List Webservice
    public static final String GET_MA_VISIT_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/getMADashboardVisits";

    //WebService Url(Location) for MH Visit URL List Webservice
    public static final String GET_MH_VISIT_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/getMHDashboardVisits";

    //WebService Url(Location) for Notify When enetering a room Webservice
    public static final String ENTER_ROOM_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/notifyANewVisit";

    //WebService Url(Location) for Notify When enetering a room Webservice in SR Call
    public static final String ENTER_ROOM_URL_SR = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/notifyANewSRVisit";

    //WebService Url(Location) Create Session Webservice
    public static final String CREATE_SESSION_URL = DataModel.sharedInstance().Caduceus_API + "/WebRTC.asmx/createRTCSession";

    //WebService Url(Location) Create Session Webservice in SR Call
    public static final String CREATE_SESSION_URL_SR = DataModel.sharedInstance().Caduceus_API + "/WebRTC.asmx/createSRRTCSession";

    //WebService Url(Location) Get Provider Session Webservice
    public static final String GET_PROVIDER_SESSION_URL = DataModel.sharedInstance().Caduceus_API + "/WebRTC.asmx/getProviderRTCSession";

    //WebService Url(Location) Cancel Session Webservice
    public static final String CANCEL_SESSION_URL = DataModel.sharedInstance().Caduceus_API + "/WebRTC.asmx/cancelRTCSession";

    //WebService Url(Location) Close Session Webservice
    public static final String CLOSE_SESSION_URL = DataModel.sharedInstance().Caduceus_API + "/WebRTC.asmx/closeRTCSession";

    //WebService Url(Location) Complete Exam Webservice
    public static final String COMPLETE_EXAM_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/updateFormProvider_New";

    //WebService Url(Location) Partial Complete Exam Webservice
    public static final String COMPLETE_EXAM_PARTIAL_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/PartialUpdateFormProvider_New";

    //WebService Url(Location) Get Partial Complete Exam Webservice
    public static final String COMPLETE_EXAM_PARTIAL_GET_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetPartialUpdatedFormProvider";

    //WebService Url(Location) Assign Visit Webservice
    public static final String ASSIGN_VISIT_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/assignVisitToProviderByCrossChecking";

    //WebService Url(Location) Is Visit Engaged Webservice
    public static final String IS_VISIT_ENG_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/isVisitEngaged";


    //WebService Url(Location) Resent Notification Timeout Webservice
    public static final String GET_TIMER = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetResentNotificationTimeOut";

    //WebService Url(Location) Cancel Provider Session Webservice
    public static final String CANCEL_PROVIDER_SESSION_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/cancelProviderSession";

    //WebService Url(Location) Start Record Webservice
    public static final String START_RECORDING_URL = DataModel.sharedInstance().Caduceus_API + "/webrtc.asmx/startRecording";

    //WebService Url(Location) Start Record Webservice in SR Call
    public static final String START_SR_RECORDING = DataModel.sharedInstance().Caduceus_API + "/webrtc.asmx/startSRRecording";

    //WebService Url(Location) Stop Record Webservice
    public static final String STOP_RECORDING_URL = DataModel.sharedInstance().Caduceus_API + "/webrtc.asmx/stopRecording";

    //WebService Url(Location) Update Exam Log Webservice
    public static final String UPDATE_EXAM_LOG = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateTokBoxLogExamId";

    //WebService Url(Location) Login tracking Webservice
    public static final String LOGIN_TRACKING_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/createLoginTracking";

    //WebService Url(Location) Visit tracking Webservice
    public static final String CREATE_VISIT_TRACKING_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/createVisitTracking";

    //WebService Url(Location) Error Log Webservice
    public static final String ERROR_LOG_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/ErrorLog";

    //WebService Url(Location) Create Session Check Webservice
    public static final String CREATE_SESSION_CHECK_URL = DataModel.sharedInstance().Caduceus_API + "/webrtc.asmx/createSession";

    //WebService Url(Location) Provider Retry Count Webservice
    public static final String PROVIDER_RETRY_COUNT_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/ProviderRetryCountUpdate";

    //WebService Url(Location) Delete Visit Details Webservice
    public static final String DELETE_VISIT_URL = DataModel.sharedInstance().Caduceus_API + "/WebRTC.asmx/DeleteVisit";

    //WebService Url(Location) Login Check Webservice
    public static final String LOGIN_CHECK_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/telemedLoginCheck";

    //WebService Url(Location) SignOut Webservice
    public static final String SIGN_OUT_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/telemedSignout";

    //WebService Url(Location) Get Visit History Webservice
    public static final String GET_VISIT_HISTORY_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getVisitHistory";

    //WebService Url(Location) Get MA Visit History Webservice
    public static final String GET_MA_VISIT_HISTORY_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getMAVisitHistory";

    //WebService Url(Location) Get SSN List Webservice
    public static final String GET_SSN_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/followupVisit_SSN_List";

    //WebService Url(Location) Get Follow Up Data
    public static final String GET_FOLLOW_UP_DATA_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getVisitDetails";

    //WebService Url(Location) Get SR Visit Delete status
    public static final String IS_SR_VISIT_DELETABLE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsSRVisitDeletable";

    //WebService Url(Location) Follow Up Visit Create Initial Level
    public static final String GET_FOLLOW_CHECK_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/FollowUpVisitCreateInitialLevel";


    //WebService Url(Location) Audio Call status Update
    public static final String UPDATE_AUDIO_CALL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateAudiocall";

    //WebService Url(Location) Audio Call Log Update
    public static final String UPDATE_AUDIO_CALL_LOG = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertTelemedAudioCallLog";

    //WebService Url(Location) Create Visit Log Update
    public static final String UPDATE_CREATE_VISIT_LOG = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertTelemedCreateVisitLog";

    //WebService Url(Location) Connect to doctor button clicked
    public static final String UPDATE_CONNECT_TO_DOCTOR = DataModel.sharedInstance().Caduceus_API + "/util.asmx/UpdateConnectDoctorClickedOn";


    //WebService Url(Location) Update Doctor ID
    public static final String UPDATE_DOCTOR_ID = DataModel.sharedInstance().Caduceus_API + "/util.asmx/UpdateDoctorId";


    //WebService Url(Location) Show Audio Switch
    public static final String SHOW_SWITCH_AUDIO = DataModel.sharedInstance().Caduceus_API + "/util.asmx/ShowSwitchToAudio";

    //WebService Url(Location) Audio Call status Update
    public static final String UPDATE_AUDIO_CALL_PROV = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateProviderAudiocall";


    //WebService Url(Location) Get SSN Details
    public static final String GET_SSN_DETAILS_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/followupVisit_SSN_GetDetils";

    //WebService Url(Location) Get SSN Search Details
    public static final String GET_SSN_SEARCH_DETAILS_URL = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetVisitDetailsPerSSN";

    //WebService Url(Location) Get DOB Search Details
    public static final String GET_DOB_SEARCH_DETAILS_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/GetVisitDetailsPerSSN_DOB";

    //WebService Url(Location) Get SSN Status Details
    public static final String CHECK_SSN_STATUS_DETAILS_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/followupVisit_SSN_PendingYN";


    //WebService Url(Location) Get walsh Mandatory fields
    public static final String GET_MANDATORY_FIELDS_FOR_WALSH = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/GetCompanySpecificFields_YN";


    //WebService Url(Location) Get Out OF Room Time Details
    public static final String GET_OUTOFROOM_TIME_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/telemed_OutOfRoom_Time_Get";


    //WebService Url(Location) Insert Selected Parent Company
    public static final String INSERT_SELECTED_PARENT_COMPANY_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/InsertSelectedParentCompany";


    //WebService Url(Location) Get SM Dashboard Company Visits
    public static final String GET_SM_DASHBOARD_COMPANY_VISITS = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/getSMDashboardCompanyVisits";


    //WebService Url(Location) Update Out OF Room Time Details
    public static final String UPDATE_OUTOFROOM_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/telemed_OutofRoom_YN_Update";


    //WebService Url(Location) Get Follow Visit Room Details
    public static final String GETFOLLOWUPVISIT_PROVIDER_ROOM_DETAILS_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getFollowupVisit_ProviderRoomDetails";

    //WebService Url(Location) ISAPPUPDATE
    public static final String CHECK_APP_UPDATE_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/isAppLatest";

    //WebService Url(Location) ISAPPVALID
    public static final String CHECK_APP_VALID_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/isAppValid";

    //WebService Url(Location) Test Notification
    public static final String CHECK_NOTIFICATION_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/TestNotification";

    //WebService Url(Location) Get Messages
    public static final String GET_MESSAGES_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/TelemedMessage_Get";

    //WebService Url(Location) State List Webservice
    public static final String STATE_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/populateDDL";


    //WebService Url(Location) Language List Webservice
    public static final String LANG_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/populateDDL";

    //WebService Url(Location) Abort Reason Messages Webservice
    public static final String REASON_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/TelemedAbbortMessage_Get";

    //WebService Url(Location) Roles List Webservice
    public static final String ROLES_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetTelemedProviderSwapOptions";


    //WebService Url(Location) Branch List Webservice
    public static final String BRANCH_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getTelemedCompanyBranchesPerSM";

    //WebService Url(Location) Branch List Webservice
    public static final String BRANCH_LIST_COMPANY_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getTelemedCompanyBranchesPerCompany";

    //WebService Url(Location) Save To History
    public static final String SAVE_TO_HISTORY_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertFormProviderHistory";

    //WebService Url(Location) Job category List Webservice
    public static final String JOB_CATEGORY_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/SouthWestAirlinesForm.asmx/SouthWestAirlines_JobCategory_List";

    //WebService Url(Location) Is User With Job Category Webservice
    public static final String JOB_CATEGORY_CHECK = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsUserWithJobCategory";


    //WebService Url(Location) Is Company With Job Category Webservice
    public static final String JOB_CATEGORY_CHECK_COMPANY = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsCompanyWithJobCategory";

    //WebService Url(Location) Get Incomplete Videos
    public static final String GET_INCOMPLETE_VIDEOS = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/GetTelemedVideoURL";


    //WebService Url(Location) Is SM User With Sherwin
    public static final String JOB_CHECK_SHERWIN = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsSMUserWithSherlianWilliams";


    //WebService Url(Location) Is Three Way Call Enabled
    public static final String IsThreeWayCallEnabled = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsThreeWayCallEnabled";

    //WebService Url(Location) Get IS_TRANSLATOR_ENABLED
    public static final String IS_TRANSLATOR_ENABLED = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsTranslatorEnable";


    //WebService Url(Location) Is Company With Parent Force Branch
    public static final String BRANCH_CHECK = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsCompanyWithParentForceBranch";


    //WebService Url(Location) Is Allergy Field Mandatory
    public static final String MAN_CHECK = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsAllergyFieldMandatory";

    //WebService Url(Location) Branch Category status Webservice
    public static final String BRANCH_CATEGORY_CHECK = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsSelectedCompanyBranch";

    //WebService Url(Location) Get Country codes
    public static final String GET_COUNTRY_CODES = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetCountries";

    //WebService Url(Location) Get Country codes
    public static final String GET_COUNTRY_NAMES = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetCountryCode";


    //WebService Url(Location) Get Category Names
    public static final String GET_CAT_NAMES = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetVisitTypes";


    //WebService Url(Location) Get Visit Purposes
    public static final String PURPOSE_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/TelemedVisitsPurposesGet";


    //WebService Url(Location) Get Global User Visit Purposes
    public static final String GLOBAL_PURPOSE_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/TelemedGlobalUserVisitsPurposesGet";


    //WebService Url(Location) Get Provider Visit Purposes
    public static final String PROVIDER_PURPOSE_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/TelemedVisitsProviderPurposesGet";


    //WebService Url(Location) Get Drug Types
    public static final String DRUG_TYPE_LIST_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/TelemedDrugTypesGet";


    //WebService Url(Location) Has Multiple Parent Companies Per SM
    public static final String HAS_MULTIPLE_PARENT_COMPANIES_PER_SM_URL = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/HasMultipleParentCompaniesPerSM";


    //WebService Url(Location) Get Parent Companies Per SM
    public static final String PARENT_COMPANIES_SM_GET = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/ParentCompaniesPerSMGet";

    //WebService Url(Location) Insert Random Video
    public static final String INSERT_RANDOM = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/InsertRandomVideo";

    //WebService Url(Location) Get Random Video
    public static final String GET_RANDOM = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/GetRandomVideo";

    //WebService Url(Location) Send Notification To Remote Patient
    public static final String SEND_NOTIFICATION_PATIENT_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/SendNotificationToRemotePatient";

    //WebService Url(Location) Is visit for remote patient
    public static final String ISVISITFORREMOTEPATIENT_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsVisitForRemotePatient";

    //WebService Url(Location) Rating
    public static final String SEND_RATING_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertProviderRating";

    //WebService Url(Location) Comments
    public static final String SEND_COMMENTS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateProviderRatingComments";

    //WebService Url(Location) Comments YN
    public static final String SEND_COMMENTS_YN = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateProviderRatingCommentsYN";

    //WebService Url(Location) Comments Mail
    public static final String SEND_COMMENTS_MAIL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/SendProviderRatingEmail";

    //WebService Url(Location) Reason
    public static final String SEND_REASON = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdatePTEarlyExitReason";

    //WebService Url(Location) Get visit lang preference
    public static final String GET_VISIT_LANG = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetLanguaugeDetails";

    //WebService Url(Location) Update SM On Hold
    public static final String HOLD_SM_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/SMVideoOnHold";

    //WebService Url(Location) SM On Hold Log
    public static final String HOLD_SM_URL_LOG = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertTelemedSMOnHoldLog";

    //WebService Url(Location) Has Incomplete visit
    public static final String HAS_INCOMPLETE_VISIT = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/hasIncompleteVisit";

    //WebService Url(Location) Does not charge visit
    public static final String NO_CHARGE_VISIT = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/notToChargeVisit";

    //WebService Url(Location) Get Visit Level State
    public static final String VISIT_LEVEL_STATE = DataModel.sharedInstance().Caduceus_API + "/util.asmx/VisitLevelState";

    //WebService Url(Location) Get follow up or not
    public static final String VISIT_IS_FOLLOW_UP = DataModel.sharedInstance().Caduceus_API + "/util.asmx/IsVisitFollowupVisit";

    //WebService Url(Location) Is PT visit pending?
    public static final String PT_VISIT_PENDING = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsVisitAlreadyWithPT";

    //WebService Url(Location) Is PT visit completed?
    public static final String PT_VISIT_Completed = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsVisitAlreadyWithCompletedPT";

    //WebService Url(Location) Is APF or not
    public static final String VISIT_IS_APF = DataModel.sharedInstance().Caduceus_API + "/util.asmx/IsVisitWashingtonAPF";

    //WebService Url(Location) Is Fedex CA or not
    public static final String VISIT_IS_CA_FED = DataModel.sharedInstance().Caduceus_API + "/util.asmx/IsVisitFedexCA";

    //WebService Url(Location) Get Job category
    public static final String VISIT_IS_SWA = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsJobCategoryWithFormVisitId";

    //WebService Url(Location) Get United Rentals Job Titles Status
    public static final String GETJOBTITLES_STATUS = DataModel.sharedInstance().Caduceus_API + "/UnitedRentalsForm.asmx/GetJobTitles_Status";

    //WebService Url(Location) Send request email
    public static final String SEND_EMAIL_CONTINUE_LATER = DataModel.sharedInstance().Caduceus_API + "/util.asmx/SendRequestEmail";

    //WebService Url(Location) Florida form Insert
    public static final String FLORIDAFORM_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/floridaform.asmx/InsertClinicalAssessmentnClassificationLevel";

    //WebService Url(Location) Florida form Get
    public static final String FLORIDAFORM_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/floridaform.asmx/GetClinicalAssessmentnClassificationLevel";

    //WebService Url(Location) Florida form Update
    public static final String FLORIDAFORM_PAGE_ONE_UPDATE = DataModel.sharedInstance().Caduceus_API + "/floridaform.asmx/UpdateClinicalAssessmentnClassificationLevel";


    //WebService Url(Location) Florida form Insert
    public static final String FLORIDAFORM_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/floridaform.asmx/InsertManagementnFunctionalLimitations";

    //WebService Url(Location) Florida form Get
    public static final String FLORIDAFORM_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/floridaform.asmx/GetManagementnFunctionalLimitations";


    //WebService Url(Location) Florida form Update
    public static final String FLORIDAFORM_PAGE_TWO_UPDATE = DataModel.sharedInstance().Caduceus_API + "/floridaform.asmx/UpdateManagementnFunctionalLimitations";


    //WebService Url(Location) Florida form Insert
    public static final String FLORIDAFORM_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/floridaform.asmx/InsertMedicalImprovement";

    //WebService Url(Location) Florida form Get
    public static final String FLORIDAFORM_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/floridaform.asmx/GetMedicalImprovement";


    //WebService Url(Location) Florida form Update
    public static final String FLORIDAFORM_PAGE_THREE_UPDATE = DataModel.sharedInstance().Caduceus_API + "/floridaform.asmx/UpdateMedicalImprovement";

    //WebService Url(Location) Florida form Genarate PDF
    public static final String FLORIDAFORM_GENARATE_PDF = DataModel.sharedInstance().Caduceus_API + "/floridaform.asmx/GeneratePDFForm";

    //WebService Url(Location) Florida form send mail
    public static final String FLORIDAFORM_SEND_PDF_MAIL = DataModel.sharedInstance().Caduceus_API + "/floridaform.asmx/SendEmailFloridaForm";

    //WebService Url(Location) Florida form view PDF
    public static final String FLORIDAFORM_VIEW_PDF = DataModel.sharedInstance().Caduceus_PDF_API;


    //WebService Url(Location) Texas form Insert
    public static final String TEXASFORM_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/TexasForm.asmx/InsertTexasFormWorkStatusInformation";

    //WebService Url(Location) Texas FROI form Insert
    public static final String TEXASFORM_INSERT_FROI1 = DataModel.sharedInstance().Caduceus_API + "/TexasFROIForm.asmx/InsertFROI1";

    //WebService Url(Location) Texas FROI form Insert
    public static final String TEXASFORM_INSERT_FROI2 = DataModel.sharedInstance().Caduceus_API + "/TexasFROIForm.asmx/InsertFROI2";

    //WebService Url(Location) Texas FROI form Insert
    public static final String TEXASFORM_INSERT_FROI3 = DataModel.sharedInstance().Caduceus_API + "/TexasFROIForm.asmx/InsertFROI3";

    //WebService Url(Location) Texas FROI form Insert
    public static final String TEXASFORM_INSERT_FROI4 = DataModel.sharedInstance().Caduceus_API + "/TexasFROIForm.asmx/InsertFROI4";

    //WebService Url(Location) Texas FROI form Get
    public static final String TEXASFORM_GET_FROI1 = DataModel.sharedInstance().Caduceus_API + "/TexasFROIForm.asmx/GetFROI1";

    //WebService Url(Location) Texas FROI form Get
    public static final String TEXASFORM_GET_FROI2 = DataModel.sharedInstance().Caduceus_API + "/TexasFROIForm.asmx/GetFROI2";

    //WebService Url(Location) Texas FROI form Get
    public static final String TEXASFORM_GET_FROI3 = DataModel.sharedInstance().Caduceus_API + "/TexasFROIForm.asmx/GetFROI3";

    //WebService Url(Location) Texas FROI form Get
    public static final String TEXASFORM_GET_FROI4 = DataModel.sharedInstance().Caduceus_API + "/TexasFROIForm.asmx/GetFROI4";

    //WebService Url(Location) Texas FROI form Get Ethnicity
    public static final String TEXASFORM_GET_ETHNICITY = DataModel.sharedInstance().Caduceus_API + "/TexasFROIForm.asmx/GetEthnicity";

    //WebService Url(Location) Texas FROI form Get Marital Status
    public static final String TEXASFORM_GET_MARITAL_STATUS = DataModel.sharedInstance().Caduceus_API + "/TexasFROIForm.asmx/GetMartialStatus";

    //WebService Url(Location) Texas FROI form Get Race
    public static final String TEXASFORM_GET_RACE = DataModel.sharedInstance().Caduceus_API + "/TexasFROIForm.asmx/GetRace";

    //WebService Url(Location) Texas FROI form Get Paycheck
    public static final String TEXASFORM_GET_PAYCHECK = DataModel.sharedInstance().Caduceus_API + "/TexasFROIForm.asmx/GetPayCheck";

    //WebService Url(Location) Texas FROI form genarate pdf
    public static final String TEXASFORM_GENERATE_PDF = DataModel.sharedInstance().Caduceus_API + "/TexasFROIForm.asmx/GeneratePDFForm";

    //WebService Url(Location) Texas form Get
    public static final String TEXASFORM_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/TexasForm.asmx/GetTexasFormWorkStatusInformation";

    //WebService Url(Location) Texas form Delete
    public static final String TEXASFORM_DELETE = DataModel.sharedInstance().Caduceus_API + "/TexasForm.asmx/DeleteTexasFormActivityRestrictions";

    //WebService Url(Location) Texas form Insert
    public static final String TEXASFORM_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/TexasForm.asmx/InsertTexasFormPostureRestrictions";

    //WebService Url(Location) Texas form Get
    public static final String TEXASFORM_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/TexasForm.asmx/GetTexasFormPostureRestrictions";

    //WebService Url(Location) Texas form Insert
    public static final String TEXASFORM_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/TexasForm.asmx/InsertTexasFormMotionRestrictions";

    //WebService Url(Location) Texas form Get
    public static final String TEXASFORM_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/TexasForm.asmx/GetTexasFormMotionRestrictions";

    //WebService Url(Location) Texas form Insert
    public static final String TEXASFORM_PAGE_FOUR = DataModel.sharedInstance().Caduceus_API + "/TexasForm.asmx/InsertTexasFormMiscRestrictions";

    //WebService Url(Location) Texas form Get
    public static final String TEXASFORM_PAGE_FOUR_GET = DataModel.sharedInstance().Caduceus_API + "/TexasForm.asmx/GetTexasFormMiscRestrictions";

    //WebService Url(Location) Texas form Insert
    public static final String TEXASFORM_PAGE_FIVE = DataModel.sharedInstance().Caduceus_API + "/TexasForm.asmx/InsertTexasFormAppointmentInformation";

    //WebService Url(Location) Texas form Get
    public static final String TEXASFORM_PAGE_FIVE_GET = DataModel.sharedInstance().Caduceus_API + "/TexasForm.asmx/GetTexasFormAppointmentInformation";


    //WebService Url(Location) Texas form Genarate PDF
    public static final String TEXASFORM_GENARATE_PDF = DataModel.sharedInstance().Caduceus_API + "/TexasForm.asmx/GeneratePDFForm";

    //WebService Url(Location) WA form Insert
    public static final String WAFORM_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/InsertWashingtonFormPatientInformation1";


    //WebService Url(Location) WA form Get
    public static final String WAFORM_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/GetWashingtonFormPatientInformation1";


    //WebService Url(Location) WA form Insert
    public static final String WAFORM_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/InsertWashingtonFormPatientInformation2";

    //WebService Url(Location) WA form Get
    public static final String WAFORM_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/GetWashingtonFormPatientInformation2";

    //WebService Url(Location) WA form Insert
    public static final String WAFORM_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/InsertWashingtonFormEmployerInformation";

    //WebService Url(Location) WA form Get
    public static final String WAFORM_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/GetWashingtonFormEmployerInformation";


    //WebService Url(Location) WA form Insert
    public static final String WAFORM_PAGE_FOUR = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/InsertWashingtonFormHealthCareInformation1";

    //WebService Url(Location) WA form Get
    public static final String WAFORM_PAGE_FOUR_GET = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/GetWashingtonFormHealthCareInformation1";


    //WebService Url(Location) WA form Insert
    public static final String WAFORM_PAGE_FIVE = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/InsertWashingtonFormHealthCareInformation2";

    //WebService Url(Location) WA form Get
    public static final String WAFORM_PAGE_FIVE_GET = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/GetWashingtonFormHealthCareInformation2";


    //WebService Url(Location) WA form Insert
    public static final String WAFORM_PAGE_SIX = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/InsertWashingtonFormHealthCareInformation3";

    //WebService Url(Location) WA form Get
    public static final String WAFORM_PAGE_SIX_GET = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/GetWashingtonFormHealthCareInformation3";


    //WebService Url(Location) WA form Genarate PDF
    public static final String WAFORM_GENARATE_PDF = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/GeneratePDFForm";


    //WebService Url(Location) WA APF form Insert
    public static final String WAPFFORM_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/InsertWashingtonAPFWorkStatus";

    //WebService Url(Location) WA APF form Get
    public static final String WAPFFORM_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/GetWashingtonAPFWorkStatus";


    //WebService Url(Location) WA APF form Insert
    public static final String WAPFFORM_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/InsertWashingtonAPFEstimateWorkerWork";

    //WebService Url(Location) WA APF form Get
    public static final String WAPFFORM_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/GetWashingtonAPFEstimateWorkerWork";


    //WebService Url(Location) WA APF form Insert
    public static final String WAPFFORM_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/InsertWashingtonAPFEstimateWorkerWorkMore";

    //WebService Url(Location) WA APF form Get
    public static final String WAPFFORM_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/GetWashingtonAPFEstimateWorkerWorkMore";


    //WebService Url(Location) WA APF form Insert
    public static final String WAPFFORM_PAGE_FOUR = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/InsertWashingtonAPFPlans";

    //WebService Url(Location) WA APF form Get
    public static final String WAPFFORM_PAGE_FOUR_GET = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/GetWashingtonAPFPlans";


    //WebService Url(Location) WA APF Dropdown values
    public static final String GET_WAPF_CAPACITY = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/GetWashingtonAPFWorkerCurrentCapacity";

    //WebService Url(Location) WA APF Dropdown values
    public static final String GET_WAPF_HOURS = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/GetWashingtonAPFWorkerRelatedWorkInjury";

    //WebService Url(Location) WA APF Dropdown values
    public static final String GET_WAPF_OPIOIDS = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/GetWashingtonAPFOpioids";

    //WebService Url(Location) WA APF Dropdown values
    public static final String GET_WAPF_PARTIAL = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/GetWashingtonAPFPartialImpairment";

    //WebService Url(Location) WA APF Dropdown values
    public static final String GET_WAPF_RATING = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/GetWashingtonAPFImpairmentPatient";

    //WebService Url(Location) WA APF Dropdown values
    public static final String GET_WAPF_WORK_PROGRESS = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/GetWashingtonAPFWorkProgress";

    //WebService Url(Location) WA APF Dropdown values
    public static final String GET_WAPF_REHAB = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/GetWashingtonAPFCurrentRehab";

    //WebService Url(Location) WA APF Dropdown values
    public static final String GET_WAPF_SURGERY = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/GetWashingtonAPFSurgery";

    //WebService Url(Location) WA APF form Genarate PDF
    public static final String WAPFFORM_GENARATE_PDF = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/GeneratePDFForm";


    //WebService Url(Location) Get clinic list
    public static final String GET_CLINIC_LOCATIONS = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetTelemedClinicsPerReferralSubType";

    /**
     * Uses the lower-case "telemed.asmx" segment, like GET_CLINIC_LOCATIONS just above. The value
     * is fixed at class load from Caduceus_API.
     */
    public static final String GET_PHARMACY_LOCATIONS = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetPharmacyClinics";

    /**
     * Gender values come from the WashingtonForm service under Caduceus_API. SR_GET_GENDER uses
     * CommonDRP/GetGenders under Caduceus_API_SR, so the two resolve against different base
     * values.
     */
    public static final String GET_GENDER = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/GetGender";
    /**
     * Marital status here comes from WashingtonForm. TEXASFORM_GET_MARITAL_STATUS and
     * FROI_MARITAL_STATUS_GET call GetMartialStatus on their own services, so changing one of
     * these paths leaves the others as they are.
     */
    public static final String GET_MARITAL = DataModel.sharedInstance().Caduceus_API + "/WashingtonForm.asmx/GetMaritalStatus";
    //WebService Url(Location) Fedex FORM
    public static final String GET_FEDEX_WS = DataModel.sharedInstance().Caduceus_API + "/FedexForm.asmx/GetFedexFormWorkStatusDateValues";


    //WebService Url(Location) Fedex FORM
    public static final String GET_FEDEX_WORK_HOURS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetFedexHours";

    //WebService Url(Location) Fedex FORM
    public static final String GET_FEDEX_MAX_LIFT = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetFedexMaxLift";


    //WebService Url(Location) Imcomplete Visits
    public static final String IMCOMPLETE_VISITS_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getIncompleteVisitDetails";

    //WebService Url(Location) Imcomplete Visits SR Call
    public static final String IMCOMPLETE_SR_VISITS_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getIncompleteSRVisitDetails";

    //WebService Url(Location) Imcomplete Visits PT Call
    public static final String IMCOMPLETE_PT_VISITS_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getIncompletePTVisitDetails";

    //WebService Url(Location) Imcomplete Visits MH Call
    public static final String IMCOMPLETE_MH_VISITS_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getMHIncompleteVisitDetails";

    //WebService Url(Location) Imcomplete Visits MA Call
    public static final String MA_IMCOMPLETE_VISITS_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getMAIncompleteVisitDetails";

    //WebService Url(Location) Imcomplete Forms
    public static final String IMCOMPLETE_FORMS = DataModel.sharedInstance().Caduceus_API + "/floridaform.asmx/GetTelemedVisitsListPerVisitType";

    //WebService Url(Location) Imcomplete Covid Forms
    public static final String IMCOMPLETE_COVID_FORMS = DataModel.sharedInstance().Caduceus_API + "/COVID19Form.asmx/GetTelemedCOVID19VisitsList";

    //WebService Url(Location) Imcomplete Forms SWA
    public static final String IMCOMPLETE_SWA_FORMS = DataModel.sharedInstance().Caduceus_API + "/SouthWestAirlinesForm.asmx/GetTelemedSouthWestAirlinesVisitsListPerVisitType";


    //WebService Url(Location) Imcomplete Forms FEDEX
    public static final String IMCOMPLETE_FEDEX_FORMS = DataModel.sharedInstance().Caduceus_API + "/FedexForm.asmx/GetTelemedFedexVisitsListPerVisitType";

    //WebService Url(Location) Imcomplete Forms UPS
    public static final String IMCOMPLETE_UPS_FORMS = DataModel.sharedInstance().Caduceus_API + "/upsform.asmx/GetTelemedUPSVisitsListPerVisitType";

    //WebService Url(Location) Imcomplete Forms UR
    public static final String IMCOMPLETE_UR_FORMS = DataModel.sharedInstance().Caduceus_API + "/UnitedRentalsForm.asmx/GetTelemedURIncompletedForms";

    //WebService Url(Location) Imcomplete Forms USPS
    public static final String IMCOMPLETE_USPS_FORMS = DataModel.sharedInstance().Caduceus_API + "/uspsform.asmx/GetTelemedUSPSVisitsListPerVisitType";

    //WebService Url(Location) Imcomplete Forms FROI
    public static final String IMCOMPLETE_FROI_FORMS = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/GetTelemedFROIVisitsListPerVisitType";


    //WebService Url(Location) get patient referrel
    public static final String GET_PATIENT_REFERAL = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetPatientReferral";

    //WebService Url(Location) get referrel type
    public static final String GET_REFERAL_TYPE = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetReferralTypes";

    //WebService Url(Location) get recommended test
    public static final String GET_RECOMMENDED_TEST = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetRecommendedTests";

    //WebService Url(Location) get uploaded files
    public static final String GET_UPLOADED_FILES = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetTestFilesUploaded";

    //WebService Url(Location) get uploaded files Provider
    public static final String GET_UPLOADED_FILES_PROVIDER = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetTestFilesUploadedAtProviderEnd";

    //WebService Url(Location) get uploaded files SR CALL Provider
    public static final String GET_SR_UPLOADED_FILES_PROVIDER = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetSRTestFilesUploadedAtProviderEnd";

    //WebService Url(Location) get Number of sessions
    public static final String GET_NUMBER_OF_SESSIONS = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetPTNumberOfSessions";

    //WebService Url(Location) get referral sub type
    public static final String GET_REFERAL_SUB_TYPE = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetReferralSubTypes";


    //WebService Url(Location) get company protocol
    public static final String GET_PROTOCOL = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetCompanyProtocol";


    //WebService Url(Location) get company questionnaire
    public static final String GET_QUESTINNAIRE = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetCompanyQuestionnaire";


    //WebService Url(Location) insert company protocol
    public static final String INSERT_PROTOCOL = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/InsertCompanyProtocol";

    //WebService Url(Location) get upload file
    public static final String UPLOAD_FILE = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/UploadTestResultFile";

    //WebService Url(Location) upload document per SSN
    public static final String UPLOAD_DOC_PER_SSN = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/UploadDocumentPerSSN";

    //WebService Url(Location) get upload file SR
    public static final String UPLOAD_SR_FILE = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/UploadSRTestResultFile";

    //WebService Url(Location) get delete file
    public static final String DELETE_FILE = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/DeleteTestResultFile";

    //WebService Url(Location) get delete document file
    public static final String DELETE_DOC_FILE = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/DeleteDocuments";

    //WebService Url(Location) get delete file SR
    public static final String DELETE_SR_FILE = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/DeleteSRTestResultFile";

    //WebService Url(Location) get messages
    public static final String GET_MESSAGES = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/TelemedMessage_Get";

    //WebService Url(Location) get Mandatory
    public static final String GET_MANDATORY = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetTelemedFormMandatoryFields";

    //WebService Url(Location) get Mandatory all
    public static final String GET_MANDATORY_ALL = DataModel.sharedInstance().Caduceus_BASE + "mandatoryData.json";


    //WebService Url(Location) get Ishihara data
    public static final String GET_Ishihara_ALL = DataModel.sharedInstance().Caduceus_BASE + "ishihara_data.json";

    //WebService Url(Location) get Image Recognition Results
    public static final String IMAGE_RECOGNITION_RESULT_GET = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/ImageRecognitionResultsGet";

    //WebService Url(Location) save Image Recognition Results
    public static final String IMAGE_RECOGNITION_RESULT_SAVE = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/ImageRecognitionResultsSave";

    //WebService Url(Location) save Image Recognition Results List
    public static final String IMAGE_RECOGNITION_RESULT_SAVE_LIST = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/ImageRecognitionResultsSaveList";

    //WebService Url(Location) get update firebase token
    public static final String UPDATE_FIREBASE = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/InsertFireBaseToken";

    //WebService Url(Location) get update network failure
    public static final String UPDATE_NETWORK_FAILURE = DataModel.sharedInstance().Caduceus_API + "/util.asmx/LowBandWidth_Disconnect_SendEmail";

    //WebService Url(Location) get provider language update
    public static final String UPDATE_PROVIDER_LANGUAGE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateProviderLanguage";

    //WebService Url(Location) get provider reason update
    public static final String UPDATE_PROVIDER_REASON = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateProviderAbortDetailsAndSendEmail";

    //WebService Url(Location) get update network down
    public static final String UPDATE_NETWORK_DOWN = DataModel.sharedInstance().Caduceus_API + "/util.asmx/LowBandWidth_Intimate_SendEmail";

    //WebService Url(Location) get email on demand
    public static final String EMAIL_ON_DEMAND = DataModel.sharedInstance().Caduceus_API + "/util.asmx/RequestEmail";


    //WebService Url(Location) Follow up company list
    public static final String GET_FOLLOWUP_COMPANIES = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetEMRTelemedFollowupCompaniesPerVisitType";

    //WebService Url(Location) delete  visit
    public static final String DELETE_VISIT = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/DeleteTelemedVisit";

    //WebService Url(Location) delete follow up visit
    public static final String SM_DELETE_VISIT = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/DeleteFollowUpVisit_New";

    //WebService Url(Location) delete incomplete visit
    public static final String GLOBAL_SM_DELETE_INCOMPLETE_VISIT = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/DeleteIncompleteVisit";


    //WebService Url(Location) Resheduled follow up visit
    public static final String RESCHEDULE_VISIT = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/AlterFollowUpDate_New";


    //WebService Url(Location) Oregon form Insert
    public static final String ORFORM_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/OregonForm.asmx/InsertOregonWorkerProvider";


    //WebService Url(Location) Oregon form Get
    public static final String ORFORM_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/OregonForm.asmx/GetOregonWorkerProvider";


    //WebService Url(Location) Oregon form Insert
    public static final String ORFORM_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/OregonForm.asmx/InsertOregonWorker";


    //WebService Url(Location) Oregon form Get
    public static final String ORFORM_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/OregonForm.asmx/GetOregonWorker";


    //WebService Url(Location) Oregon form Insert
    public static final String ORFORM_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/OregonForm.asmx/InsertOregonProvider";


    //WebService Url(Location) Oregon form Get
    public static final String ORFORM_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/OregonForm.asmx/GetOregonProvider";


    //WebService Url(Location) Covid form Insert
    public static final String COVID_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/COVID19Form.asmx/InsertCOVID19FormRTWQuestionnaire";


    //WebService Url(Location) Covid form Get
    public static final String COVID_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/COVID19Form.asmx/GetCOVID19FormRTWQuestionnaire";


    //WebService Url(Location) Covid form Insert
    public static final String COVID_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/COVID19Form.asmx/InsertCOVID19FormRTWQuestionnaireDetails";


    //WebService Url(Location) Covid form Get
    public static final String COVID_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/COVID19Form.asmx/GetCOVID19FormRTWQuestionnaireDetails";


    //WebService Url(Location) Covid form Insert
    public static final String COVID_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/COVID19Form.asmx/InsertCOVID19FormRTWServices";


    //WebService Url(Location) Covid form Get
    public static final String COVID_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/COVID19Form.asmx/GetCOVID19FormRTWServices";


    //WebService Url(Location) Fedex form Insert page one
    public static final String FED_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/FedexForm.asmx/InsertFedexFormWorkStatusDate";

    //WebService Url(Location) Fedex form Get  page one
    public static final String FED_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/FedexForm.asmx/GetFedexFormWorkStatusDate";


    //WebService Url(Location) Fedex form Insert  page two
    public static final String FED_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/FedexForm.asmx/InsertFedexFormWorkHours";

    //WebService Url(Location) Fedex form Get  page tow
    public static final String FED_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/FedexForm.asmx/GetFedexFormWorkHours";


    //WebService Url(Location) Fedex form Insert  page three
    public static final String FED_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/FedexForm.asmx/InsertFedexFormPatientDetails";

    //WebService Url(Location) Fedex form Get  page three
    public static final String FED_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/FedexForm.asmx/GetFedexFormPatientDetails";


    //WebService Url(Location) CA Fedex form Insert page one
    public static final String CA_FED_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/FedexCAForm.asmx/InsertFedexCAFormEmployerInfo";

    //WebService Url(Location)  CA Fedex form Get  page one
    public static final String CA_FED_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/FedexCAForm.asmx/GetFedexCAFormEmployerInfo";


    //WebService Url(Location) CA Fedex form Insert  page two
    public static final String CA_FED_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/FedexCAForm.asmx/InsertFedexCAFormPatientInfo";

    //WebService Url(Location) CA Fedex form Get  page tow
    public static final String CA_FED_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/FedexCAForm.asmx/GetFedexCAFormPatientInfo";


    //WebService Url(Location) CA Fedex form Insert  page three
    public static final String CA_FED_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/FedexCAForm.asmx/InsertFedexCAFormInjuryInfo";

    //WebService Url(Location) CA Fedex form Get  page three
    public static final String CA_FED_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/FedexCAForm.asmx/GetFedexCAFormInjuryInfo";

    //WebService Url(Location) CA Fedex form Insert  page four
    public static final String CA_FED_PAGE_FOUR = DataModel.sharedInstance().Caduceus_API + "/FedexCAForm.asmx/InsertFedexCAFormInjuryDesc";

    //WebService Url(Location) CA Fedex form Get  page four
    public static final String CA_FED_PAGE_FOUR_GET = DataModel.sharedInstance().Caduceus_API + "/FedexCAForm.asmx/GetFedexCAFormInjuryDesc";


    //WebService Url(Location) CA Fedex form Insert  page Five
    public static final String CA_FED_PAGE_FIVE = DataModel.sharedInstance().Caduceus_API + "/FedexCAForm.asmx/InsertFedexCAFormTreatment";

    //WebService Url(Location) CA Fedex form Get  page Five
    public static final String CA_FED_PAGE_FIVE_GET = DataModel.sharedInstance().Caduceus_API + "/FedexCAForm.asmx/GetFedexCAFormTreatment";


    //WebService Url(Location) CA Fedex form Insert  page Six
    public static final String CA_FED_PAGE_SIX = DataModel.sharedInstance().Caduceus_API + "/FedexCAForm.asmx/InsertFedexCAFormWorkStatus";

    //WebService Url(Location) CA Fedex form Get  page Six
    public static final String CA_FED_PAGE_SIX_GET = DataModel.sharedInstance().Caduceus_API + "/FedexCAForm.asmx/GetFedexCAFormWorkStatus";


    //WebService Url(Location) CA Fedex form Get Yes or no
    public static final String GET_CA_FEDEX_YES_NO = DataModel.sharedInstance().Caduceus_API + "/FedexCAForm.asmx/GetFedexCAFormYesNoValues";


    //WebService Url(Location) CA Fedex form Genarate PDF
    public static final String CA_FED_FORM_GENARATE_PDF = DataModel.sharedInstance().Caduceus_API + "/FedexCAForm.asmx/GeneratePDFForm";


    //WebService Url(Location) UPS form Insert
    public static final String UPS_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/upsform.asmx/InsertUPSCurrentWorkStatus";


    //WebService Url(Location) UPS form Get
    public static final String UPS_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/upsform.asmx/GetUPSCurrentWorkStatus";


    //WebService Url(Location) UPS form Insert
    public static final String UPS_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/upsform.asmx/InsertUPSSpecificRestrictions";


    //WebService Url(Location) UPS form Get
    public static final String UPS_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/upsform.asmx/GetUPSSpecificRestrictions";


    //WebService Url(Location) UPS form Insert
    public static final String UPS_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/upsform.asmx/InsertUPSLift";


    //WebService Url(Location) UPS form Get
    public static final String UPS_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/upsform.asmx/GetUPSLift";

    //WebService Url(Location) UPS form Get
    public static final String GET_UPS_SPEC = DataModel.sharedInstance().Caduceus_API + "/upsform.asmx/GetUPSSpecificRestrictionTimings";

    //WebService Url(Location) UPS form Get
    public static final String GET_UPS_WS = DataModel.sharedInstance().Caduceus_API + "/upsform.asmx/GetUPSFormWorkStatus";

    //WebService Url(Location) UPS form Get
    public static final String GET_UPS_LIFT_WEIGHTS = DataModel.sharedInstance().Caduceus_API + "/upsform.asmx/GetUPSSpecificRestrictionLiftWeights";

    //WebService Url(Location) UPS form Get
    public static final String GET_UPS_LIFT_FREQ = DataModel.sharedInstance().Caduceus_API + "/upsform.asmx/GetUPSSpecificRestrictionFreqLiftTimings";

    //WebService Url(Location) UPS form Get
    public static final String GET_UPS_LIFT_TYPE = DataModel.sharedInstance().Caduceus_API + "/upsform.asmx/GetUPSLiftTypes";


    //WebService Url(Location) USPS form Insert
    public static final String USPS_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/uspsform.asmx/InsertUSPSPhysician1";


    //WebService Url(Location) USPS form Get
    public static final String USPS_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/uspsform.asmx/GetUSPSPhysician1";


    //WebService Url(Location) USPS form Insert
    public static final String USPS_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/uspsform.asmx/InsertUSPSPhysician2";


    //WebService Url(Location) USPS form Get
    public static final String USPS_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/uspsform.asmx/GetUSPSPhysician2";


    //WebService Url(Location) USPS form Insert
    public static final String USPS_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/uspsform.asmx/InsertUSPSPhysician3";


    //WebService Url(Location) USPS form Get
    public static final String USPS_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/uspsform.asmx/GetUSPSPhysician3";


    //WebService Url(Location) USPS form Get
    public static final String GET_USPS_WS = DataModel.sharedInstance().Caduceus_API + "/uspsform.asmx/GetUSPSRegularWorkTypes";


    //WebService Url(Location) USPS form Get
    public static final String GET_USPS_FREQ = DataModel.sharedInstance().Caduceus_API + "/uspsform.asmx/GetUSPSTasksFreequency";

    //WebService Url(Location) USPS form Get
    public static final String GET_USPS_HOURS = DataModel.sharedInstance().Caduceus_API + "/uspsform.asmx/GetUSPSHours";

    //WebService Url(Location) Fedex form Genarate PDF
    public static final String FED_FORM_GENARATE_PDF = DataModel.sharedInstance().Caduceus_API + "/FedexForm.asmx/GeneratePDFForm";


    //WebService Url(Location) UPS form Genarate PDF
    public static final String UPS_FORM_GENARATE_PDF = DataModel.sharedInstance().Caduceus_API + "/upsform.asmx/GeneratePDFForm";


    //WebService Url(Location) USPS form Genarate PDF
    public static final String USPS_FORM_GENARATE_PDF = DataModel.sharedInstance().Caduceus_API + "/uspsform.asmx/GeneratePDFForm";

    //WebService Url(Location)  Get WHole Impairement
    public static final String GET_IMPAIRMENT = DataModel.sharedInstance().Caduceus_API + "/OregonForm.asmx/GetOregonPermanentImpairmentCaused";

    //WebService Url(Location)  Get United Rentals Specific Fields
    public static final String GET_MANDATORY_FIELDS_FOR_UNITED_RENTALS = DataModel.sharedInstance().Caduceus_API + "/UnitedRentalsForm.asmx/GetSpecificFields_UnitedRentals_YN";

    //WebService Url(Location)  Get United Rentals Job Titles
    public static final String GET_JOB_TITTLE_FOR_UNITED_RENTALS = DataModel.sharedInstance().Caduceus_API + "/UnitedRentalsForm.asmx/UnitedRentals_JobTitles_Get";


    //WebService Url(Location)  Get United Rentals Region Per Job Title
    public static final String GET_REGION_PER_JOB_TITTLE = DataModel.sharedInstance().Caduceus_API + "/UnitedRentalsForm.asmx/GetRegionPerJobTitle";


    //WebService Url(Location)  get new clinic list
    public static final String GET_NEW_CLINICS_LIST = DataModel.sharedInstance().Caduceus_API + "/UnitedRentalsForm.asmx/GetClinicList";

    //WebService Url(Location)  Get Work Ability Status
    public static final String GET_STATUS = DataModel.sharedInstance().Caduceus_API + "/OregonForm.asmx/GetOregonWorkAbilityStatus";

    //WebService Url(Location) Oregon form Genarate PDF
    public static final String ORFORM_GENARATE_PDF = DataModel.sharedInstance().Caduceus_API + "/OregonForm.asmx/GeneratePDFForm";

    //WebService Url(Location) Covid form Genarate PDF
    public static final String COVID_GENARATE_PDF = DataModel.sharedInstance().Caduceus_API + "/COVID19Form.asmx/GeneratePDFForm";


    //WebService Url(Location) Covid form Get PDF
    public static final String COVID_GET_PDF = DataModel.sharedInstance().Caduceus_API + "/COVID19Form.asmx/GetTelemedCOVID19FormFileName";


    //WebService Url(Location) WA APF form Get PDF
    public static final String WAP_GET_PDF = DataModel.sharedInstance().Caduceus_API + "/WashingtonAPFForm.asmx/GetTelemedWashingtonAPFFormInitialnPreviousFile";


    //WebService Url(Location) Archieve file URL Reg
    public static final String ARCHEIVE_URL_REGULAR = DataModel.sharedInstance().Caduceus_VIDEO_REGULAR;


    //WebService Url(Location) Archieve file URL Remote
    public static final String ARCHEIVE_URL_REMOTE = DataModel.sharedInstance().Caduceus_VIDEO_REMOTE;


    //WebService Url(Location)  Get credential file
    public static final String GOOGLE_CREDENTIAL_FILE = DataModel.sharedInstance().Caduceus_BASE + "credentials.json";


    //WebService Url(Location) swa job level list
    public static final String SWA_PAGE_GET = DataModel.sharedInstance().Caduceus_API + "/SouthWestAirlinesForm.asmx/SouthWestAirlines_JobLevel_List";

    //WebService Url(Location) swa form Get
    public static final String SWA_PAGE_DATA_GET = DataModel.sharedInstance().Caduceus_API + "/SouthWestAirlinesForm.asmx/GetSouthWestAirlines";

    //WebService Url(Location) swa form Insert
    public static final String SWA_PAGE_DATA_INSERT = DataModel.sharedInstance().Caduceus_API + "/SouthWestAirlinesForm.asmx/InsertSouthWestAirlines";

    //WebService Url(Location) swa form genarate PDF
    public static final String SWA_PAGE_GENARATE_PDF = DataModel.sharedInstance().Caduceus_API + "/SouthWestAirlinesForm.asmx/GeneratePDFForm";


    //WebService Url(Location) get provider menu
    public static final String GET_PROVIDER_MENU = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetTelemedMenuItemsPerVisitType";


    //WebService Url(Location) get provider sub menu
    public static final String GET_SUB_PROVIDER_MENU = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetTelemedSubMenuItemsPerVisitType";


    //WebService Url(Location) get doctors engaged
    public static final String CHECK_DOCTORS_ENGAGED = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/IsAllTelemedProvidersEngaged";


    //WebService Url(Location) send mail
    public static final String SEND_ENGAGED_EMAIL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/SendEmailToTelemedProviders";

    //WebService Url(Location) get doctors details
    public static final String GET_DOCTORS_LIST = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetTelemedProvidersPerVisitType";


    //WebService Url(Location) Insert doctors details
    public static final String INSERT_DOCTOR_VISIT = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/InsertProviderForVisitLog";


    //WebService Url(Location) MA DOC Transfer
    public static final String TRANSFER_VISIT = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/SRVisitMA2Provider";


    //WebService Url(Location) get doctors details for prev patient
    public static final String GET_DOCTORS_PREV = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/getProviderForPrevVisit_New";


    //WebService Url(Location) get Allergies
    public static final String GET_PREV_ALLERGIES = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetPrevAllergies";


    //WebService Url(Location) get dynamic menu
    public static final String GET_DYNAMIC_MENU = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetTelemedMenuItems";


    //WebService Url(Location) get refferal data
    public static final String GET_REFERRAL_SCRIPTS_DATA = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetReferralScriptsData";


    //WebService Url(Location)  DASHBOARD for SM Follow Up visits List Webservice
    public static final String GET_GLOBAL_FOLLOWUP_VISITS_ADMINDISCHARGE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetGlobalDashboardVisitsForAdminDischarge";


    //WebService Url(Location) SM DASHBOARD GLOBAL USER
    public static final String GET_GLOBAL_COM_VISITS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/getGlobalSMCompletedVisitsPerPatientName";


    //WebService Url(Location) SM DASHBOARD GLOBAL USER
    public static final String GET_GLOBAL_COM_VISITS_PATIENTS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMCompletedVisitsPatients";


    //WebService Url(Location) SM DASHBOARD
    public static final String GET_SM_COM_VISITS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/getSMCompletedVisitsPerPatientName";


    //WebService Url(Location) SM DASHBOARD
    public static final String GET_SM_COM_VISITS_PATIENTS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetSMCompletedVisitsPatients";


    //WebService Url(Location) UPDATE GLOBAL USER SHOW VISIT DETAILS
    public static final String UPDATE_GLOBAL_COM_VISITS_DETAILS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/UpdateGlobalSMVisitDetailsEdited";


    //WebService Url(Location) GET GLOBAL USER VISIT DETAILS TO EDIT
    public static final String GET_GLOBAL_COM_VISITS_DETAILS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMVisitDetailsToEdit";


    //WebService Url(Location) GET GLOBAL USER CORP STATE
    public static final String GET_GLOBAL_CORP_STATE_YN = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsCorporateStateEnable_YN";


    //WebService Url(Location) GET GLOBAL INCOMPLETE VISITS
    public static final String GET_GLOBAL_INC_VISITS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMIncompleteVisits";


    //WebService Url(Location) GET GLOBAL INCOMPLETE VISITS
    public static final String GET_GLOBAL_INC_VISITS_PATIENTS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMIncompleteVisitsPatients";


    //WebService Url(Location) GET GLOBAL INCOMPLETE VISITS
    public static final String GET_GLOBAL_INC_STATE_FORMS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMIncompleteStateForms";


    //WebService Url(Location) GET GLOBAL INCOMPLETE Patients GLOBAL
    public static final String GET_GLOBAL_INC_STATE_PATIENTS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMIncompleteStateFormsPatients";


    //WebService Url(Location) GET GLOBAL INCOMPLETE Forms
    public static final String GET_GLOBAL_INC_USPS_FORMS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMUSPSIncompleteForms";

    //WebService Url(Location) GET GLOBAL INCOMPLETE Patients GLOBAL
    public static final String GET_GLOBAL_INC_USPS_PATIENTS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMUSPSIncompleteFormsPatients";


    //WebService Url(Location) GET GLOBAL INCOMPLETE Forms
    public static final String GET_GLOBAL_INC_FROI_FORMS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMFROIIncompleteForms";


    //WebService Url(Location) GET GLOBAL INCOMPLETE Patients GLOBAL
    public static final String GET_GLOBAL_INC_FROI_PATIENTS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMFROIIncompleteFormsPatients";


    //WebService Url(Location) GET GLOBAL INCOMPLETE Forms
    public static final String GET_GLOBAL_INC_UPS_FORMS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMUPSIncompleteForms";


    //WebService Url(Location) GET GLOBAL INCOMPLETE Patients GLOBAL
    public static final String GET_GLOBAL_INC_UPS_PATIENTS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMUPSIncompleteFormsPatients";


    //WebService Url(Location) GET GLOBAL INCOMPLETE Forms
    public static final String GET_GLOBAL_INC_SWA_FORMS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMSWAIncompleteForms";


    //WebService Url(Location) GET GLOBAL INCOMPLETE Patients GLOBAL
    public static final String GET_GLOBAL_INC_SWA_PATIENTS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMSWAIncompleteFormsPatients";


    //WebService Url(Location) GET GLOBAL INCOMPLETE Forms
    public static final String GET_GLOBAL_INC_FEDEX_FORMS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMFedexIncompleteForms";


    //WebService Url(Location) GET GLOBAL INCOMPLETE Patients GLOBAL
    public static final String GET_GLOBAL_INC_FEDEX_PATIENTS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMFedexIncompleteFormsPatients";


    //WebService Url(Location) GET GLOBAL INCOMPLETE Forms
    public static final String GET_GLOBAL_INC_COVID_FORMS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMCOVID19IncompleteForms";


    //WebService Url(Location) GET GLOBAL INCOMPLETE Patients GLOBAL
    public static final String GET_GLOBAL_INC_COVID_PATIENTS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMCOVID19IncompleteFormsPatients";


    //WebService Url(Location) GET GLOBAL VISIT DETAILS
    public static final String GET_GLOBAL_VISIT_DETAILS = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetGlobalSMVisitDetails";


    //WebService Url(Location) Check mobile solution
    public static final String CHECK_MOBILE_SOLUTION_YN = DataModel.sharedInstance().Caduceus_API + "/UnitedRentalsForm.asmx/GetURJobTitle_Region";

    //WebService Url(Location) Check mobile solution form genarate
    public static final String UNR_FORM_GENERATE = DataModel.sharedInstance().Caduceus_API + "/UnitedRentalsForm.asmx/GeneratePDFForm";


    //WebService Url(Location) UNR form Insert
    public static final String UNR_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/UnitedRentalsForm.asmx/InsertCDLDriverForm1";


    //WebService Url(Location) UNR  form Insert
    public static final String UNR_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/UnitedRentalsForm.asmx/URInsert_CDL_MS";

    //WebService Url(Location) UNR form Insert
    public static final String UNR_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/UnitedRentalsForm.asmx/InsertURForm_MobileSolutions";


    //WebService Url(Location) GEORGIA form Insert
    public static final String GA_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/InsertEmployeeInfo";


    //WebService Url(Location) GEORGIA form Get
    public static final String GA_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/GetEmployeeInfo";


    //WebService Url(Location) GEORGIA form Insert
    public static final String GA_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/InsertEmployerInfo";


    //WebService Url(Location) GEORGIA form Get
    public static final String GA_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/GetEmployerInfo";


    //WebService Url(Location) GEORGIA form Insert
    public static final String GA_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/InsertInsurerInfo";


    //WebService Url(Location) GEORGIA form Get
    public static final String GA_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/GetInsurerInfo";


    //WebService Url(Location) GEORGIA form Insert
    public static final String GA_PAGE_FOUR = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/InsertEmploymentInfo";


    //WebService Url(Location) GEORGIA  form Get
    public static final String GA_PAGE_FOUR_GET = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/GetEmploymentInfo";

    //WebService Url(Location) GEORGIA form Insert
    public static final String GA_PAGE_FIVE = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/InsertInjuryInfo";


    //WebService Url(Location) GEORGIA form Get
    public static final String GA_PAGE_FIVE_GET = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/GetInjuryInfo";


    //WebService Url(Location) GEORGIA form Insert
    public static final String GA_PAGE_SIX = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/InsertIncomeBenifits";


    //WebService Url(Location) GEORGIA form Get
    public static final String GA_PAGE_SIX_GET = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/GetIncomeBenifits";

    //WebService Url(Location) GEORGIA form Insert
    public static final String GA_PAGE_SEVEN = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/InsertMedicalInjury";


    //WebService Url(Location) GEORGIA form Get
    public static final String GA_PAGE_SEVEN_GET = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/GetMedicalInjury";


    //WebService Url(Location) GEORGIA form Get Yes or no
    public static final String GA_FEDEX_YES_NO = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/GetFedexCAFormYesNoValues";


    //WebService Url(Location) GEORGIA form Genarate PDF
    public static final String GA_FORM_GENARATE_PDF = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/GeneratePDFForm";


    //WebService Url(Location) GEORGIA form Wage Intervals
    public static final String GA_WAGE_INTERVAL = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/GetWageIntervals";


    //WebService Url(Location) GEORGIA form Insurer Type
    public static final String GA_INSURER_TYPE = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/GetInsurerTypeCodes";


    //WebService Url(Location) GEORGIA  Treatment Type
    public static final String GA_TREATMENT_TYPE = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/GetInitialTreatments";


    //WebService Url(Location) GEORGIA form Payment Types
    public static final String GA_PAYMENT_TYPE = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/GetPaymentTypes";


    //WebService Url(Location) GEORGIA form Benefit Type
    public static final String GA_BENEFIT_TYPE = DataModel.sharedInstance().Caduceus_API + "/GeorgiaForm.asmx/GetBenifitsFor";


    //WebService Url(Location) SM PATIENT SEARCH
    public static final String SM_PATIENT_SEARCH = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/GetSMCreateVisitPatients";

    //WebService Url(Location)  SM PATIENT SEARCH Completed Bulk Upload Patients
    public static final String SM_BULK_PATIENT_SEARCH = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/GetSMCompletedBulkUploadPatientNamesList";


    //WebService Url(Location) FROI form Insert page one
    public static final String FROI_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/InsertEmployerInfo";

    //WebService Url(Location) FROI form Get  page one
    public static final String FROI_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/GetEmployerInfo";


    //WebService Url(Location) FROI form Insert  page two
    public static final String FROI_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/InsertCarrierInfo";

    //WebService Url(Location) FROI form Get  page tow
    public static final String FROI_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/GetCarrierInfo";


    //WebService Url(Location) FROI form Insert  page three
    public static final String FROI_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/InsertEmployeeInfo";

    //WebService Url(Location) FROI form Get  page three
    public static final String FROI_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/GetEmployeeInfo";

    //WebService Url(Location) FROI form Insert  page four
    public static final String FROI_PAGE_FOUR = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/InsertOccurrenceInfo1";

    //WebService Url(Location) FROI form Get  page four
    public static final String FROI_PAGE_FOUR_GET = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/GetOccurrenceInfo1";


    //WebService Url(Location) FROI form Insert  page five
    public static final String FROI_PAGE_FIVE = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/InsertOccurrenceInfo2";

    //WebService Url(Location) FROI form Get  page five
    public static final String FROI_PAGE_FIVE_GET = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/GetOccurrenceInfo2";


    //WebService Url(Location) FROI form Get  Marital Status
    public static final String FROI_MARITAL_STATUS_GET = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/GetMartialStatus";


    //WebService Url(Location) FROI form Get Initial Treatment
    public static final String FROI_INITIAL_TREAT_GET = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/GetInitialTreatment";


    //WebService Url(Location) FROI form Get Rate Interval
    public static final String FROI_RATE_GET = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/GetRateInterval";


    //WebService Url(Location) FROI form Genarate PDF
    public static final String FROI_FORM_GENARATE_PDF = DataModel.sharedInstance().Caduceus_API + "/FROIForm.asmx/GeneratePDFForm";


    //WebService Url(Location) Update Purpose of visit
    public static final String UPDATE_PURPOSE_OF_VISIT = DataModel.sharedInstance().Caduceus_API + "/util.asmx/PurposeOfVisitProviderChangeInsert";

    //WebService Url(Location) SMCANCELVISIT
    public static final String SM_CANCEL_VISIT = DataModel.sharedInstance().Caduceus_API + "/util.asmx/SMCancelVisit";

    //WebService Url(Location) GetTelemedProviderAllIncompleteFormsYesNo
    public static final String DOC_INITIAL_SCREEN = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetTelemedProviderAllIncompleteFormsYesNo";


    //WebService Url(Location) GetTelemedProviderDashboardAllIncompleteFormsYesNo
    public static final String DOC_DASHBOARD_INC_FORM = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetTelemedProviderDashboardAllIncompleteFormsYesNo";


    //WebService Url(Location) Provider assigned at dashboard click
    public static final String DOC_ASSIGNED_DASHBOARD = DataModel.sharedInstance().Caduceus_API + "/util.asmx/ProviderAssignedAtDashboardClick";


    //WebService Url(Location)  Doc clicked dashboard delete
    public static final String DOC_ASSIGNED_DASHBOARD_DELETE = DataModel.sharedInstance().Caduceus_API + "/util.asmx/ProviderDashboardClickDelete";


    //WebService Url(Location) Florida form Insert
    public static final String FLORIDA_FROI_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/floridafroiform.asmx/InsertFROI1";


    //WebService Url(Location) Florida form Get
    public static final String FLORIDA_FROI_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/floridafroiform.asmx/GetFROI1";


    //WebService Url(Location) Florida form Insert
    public static final String FLORIDA_FROI_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/floridafroiform.asmx/InsertFROI2";

    //WebService Url(Location) Florida form Get
    public static final String FLORIDA_FROI_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/floridafroiform.asmx/GetFROI2";


    //WebService Url(Location) Florida form Insert
    public static final String FLORIDA_FROI_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/floridafroiform.asmx/InsertFROI3";

    //WebService Url(Location) Florida form Get
    public static final String FLORIDA_FROI_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/floridafroiform.asmx/GetFROI3";


    //WebService Url(Location) Florida form Insert
    public static final String FLORIDA_FROI_PAGE_FOUR = DataModel.sharedInstance().Caduceus_API + "/floridafroiform.asmx/InsertFROI4";

    //WebService Url(Location) Florida form Get
    public static final String FLORIDA_FROI_PAGE_FOUR_GET = DataModel.sharedInstance().Caduceus_API + "/floridafroiform.asmx/GetFROI4";


    //WebService Url(Location) Florida form Insert
    public static final String FLORIDA_FROI_PAGE_FIVE = DataModel.sharedInstance().Caduceus_API + "/floridafroiform.asmx/InsertFROI5";

    //WebService Url(Location) Florida form Get
    public static final String FLORIDA_FROI_PAGE_FIVE_GET = DataModel.sharedInstance().Caduceus_API + "/floridafroiform.asmx/GetFROI5";

    //WebService Url(Location) Florida form Generate
    public static final String FLORIDA_FROI_FORM_GENARATE_PDF = DataModel.sharedInstance().Caduceus_API + "/floridafroiform.asmx/GeneratePDFForm";

    //WebService Url(Location) Florida form Get
    public static final String FLORIDA_FROI_RATES = DataModel.sharedInstance().Caduceus_API + "/floridafroiform.asmx/GetRate";

    //WebService Url(Location) Florida form Get
    public static final String FLORIDA_FROI_SETELMENT = DataModel.sharedInstance().Caduceus_API + "/floridafroiform.asmx/GetSettlementType";


    //WebService Url(Location) NYPR form  check
    public static final String NYPREPORT_IS_VISIT_PROGRESS_REPORT = DataModel.sharedInstance().Caduceus_API + "/util.asmx/IsVisitNewYorkProgressReport";

    //WebService Url(Location) NYPR form  Insert
    public static final String NYPREPORT_FROI_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/InsertNewYorkPIR1";


    //WebService Url(Location) NYPR form Get
    public static final String NYPREPORT_FROI_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetNewYorkPIR1";


    //WebService Url(Location) NYPR form Insert
    public static final String NYPREPORT_FROI_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/InsertNewYorkPIR2";

    //WebService Url(Location) NYPR form Get
    public static final String NYPREPORT_FROI_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetNewYorkPIR2";


    //WebService Url(Location) NYPR form Insert
    public static final String NYPREPORT_FROI_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/InsertNewYorkPIR3";

    //WebService Url(Location) NYPR form Get
    public static final String NYPREPORT_FROI_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetNewYorkPIR3";


    //WebService Url(Location) NYPR form Insert
    public static final String NYPREPORT_FROI_PAGE_FOUR = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/InsertNewYorkPIR4";

    //WebService Url(Location) NYPR form Get
    public static final String NYPREPORT_FROI_PAGE_FOUR_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetNewYorkPIR4";


    //WebService Url(Location) NYPR form Insert
    public static final String NYPREPORT_FROI_PAGE_FIVE = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/InsertNewYorkPIR5";

    //WebService Url(Location) NYPR form Get
    public static final String NYPREPORT_FROI_PAGE_FIVE_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetNewYorkPIR5";

    //WebService Url(Location) NYPR form Insert
    public static final String NYPREPORT_FROI_PAGE_SIX = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/InsertNewYorkPIR6";

    //WebService Url(Location) NYPR form Get
    public static final String NYPREPORT_FROI_PAGE_SIX_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetNewYorkPIR6";


    //WebService Url(Location) NYPR form Insert
    public static final String NYPREPORT_FROI_PAGE_SEVEN = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/InsertNewYorkPIR7";

    //WebService Url(Location) NYPR form Get
    public static final String NYPREPORT_FROI_PAGE_SEVEN_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetNewYorkPIR7";


    //WebService Url(Location) NYPR form Insert
    public static final String NYPREPORT_FROI_PAGE_EIGHT = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/InsertNewYorkPIR8";

    //WebService Url(Location) NYPR form Get
    public static final String NYPREPORT_FROI_PAGE_EIGHT_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetNewYorkPIR8";


    //WebService Url(Location) NYPR form Get Tax
    public static final String NYPREPORT_FROI_TAX = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetTax";


    //WebService Url(Location) NYPR form Get Doctor Type
    public static final String NYPREPORT_FROI_DOC_TYPE = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetDoctorType";

    //WebService Url(Location) NYPR form Get Injury Learn
    public static final String NYPREPORT_FROI_INJ_LEARN = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetInjuryLearn";


    //WebService Url(Location) NYPR form Get Medication Restrictions
    public static final String NYPREPORT_FROI_MED_REST = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetMedicationRestrictions";


    //WebService Url(Location) NYPR form Get Limitations
    public static final String NYPREPORT_FROI_LIMITATIONS = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetLimitations";


    //WebService Url(Location) NYPR form Get Discuss
    public static final String NYPREPORT_FROI_DISCUSS = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetDiscuss";

    //WebService Url(Location) NYPR form Get BA
    public static final String NYPREPORT_FROI_BA = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetBA";


    //WebService Url(Location) NYPR form Get Device
    public static final String NYPREPORT_FROI_DEVICE = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetDevice";


    //WebService Url(Location) NYPR form Get Appointment
    public static final String NYPREPORT_FROI_APPOINTMENT = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetAppointment";


    //WebService Url(Location) NYPR form Get Objective Findings
    public static final String NYPREPORT_FROI_OBJ_FINDINGS = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetObjectiveFindings";


    //WebService Url(Location) NYPR form Get Patient Return Work
    public static final String NYPREPORT_FROI_PATIENT_RETURN_WORK = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetPatientReturnWork";


    //WebService Url(Location) NYPR form Get Patient Work
    public static final String NYPREPORT_FROI_PATIENT_WORK = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GetPatientWork";

    //WebService Url(Location) NYPR form Generate Form
    public static final String NYPREPORT_FROI_GENERATE_PDF = DataModel.sharedInstance().Caduceus_API + "/NewYorkPIRForm.asmx/GeneratePDFForm";


    //WebService Url(Location) NYFROI form  Insert
    public static final String NYFROI_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/InsertNewYorkFROI1";

    //WebService Url(Location) NYPROI form  Insert
    public static final String NYFROI_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/InsertNewYorkFROI2";

    //WebService Url(Location) NYPROI form  Insert
    public static final String NYFROI_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/InsertNewYorkFROI3";

    //WebService Url(Location) NYPROI form  Insert
    public static final String NYFROI_PAGE_FOUR = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/InsertNewYorkFROI4";

    //WebService Url(Location) NYPROI form  Insert
    public static final String NYFROI_PAGE_FIVE = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/InsertNewYorkFROI5";

    //WebService Url(Location) NYPROI form  Insert
    public static final String NYFROI_PAGE_SIX = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/InsertNewYorkFROI6";


    //WebService Url(Location) NYFROI form Get
    public static final String NYFROI_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GetNewYorkFROI1";

    //WebService Url(Location) NYFROI form Get
    public static final String NYFROI_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GetNewYorkFROI2";

    //WebService Url(Location) NYFROI form Get
    public static final String NYFROI_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GetNewYorkFROI3";

    //WebService Url(Location) NYFROI form Get
    public static final String NYFROI_PAGE_FOUR_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GetNewYorkFROI4";

    //WebService Url(Location) NYFROI form Get
    public static final String NYFROI_PAGE_FIVE_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GetNewYorkFROI5";

    //WebService Url(Location) NYFROI form Get
    public static final String NYFROI_PAGE_SIX_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GetNewYorkFROI6";


    //WebService Url(Location) NYFROI form Get Country
    public static final String NYFROI_GET_COUNTRY = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GetCountry";

    //WebService Url(Location) NYFROI form Get Work Week
    public static final String NYFROI_GET_WORK_WEEK = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GetWorkWeek";

    //WebService Url(Location) NYFROI form Get Work Days
    public static final String NYFROI_GET_WORK_DAYS = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GetWorkDays";

    //WebService Url(Location) NYFROI form Get Death Result
    public static final String NYFROI_DEATH_RESULT = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GetDeathResult";

    //WebService Url(Location) NYFROI form Get Return Work Type
    public static final String NYFROI_RETURN_WORK_TYPE = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GetReturnWorkType";


    //WebService Url(Location) NYFROI form Get Initial Treatment
    public static final String NYFROI_INITIAL_TREATMENT = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GetInitialTreatment";

    //WebService Url(Location) NYFROI form Get Premises
    public static final String NYFROI_GET_PREMISES = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GetPremises";

    //WebService Url(Location) NYFROI form Get Insured Type
    public static final String NYFROI_INSURED_TYPE = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GetInsuredType";


    //WebService Url(Location) NYFROI form Generate Form
    public static final String NYFROI_GENERATE_PDF = DataModel.sharedInstance().Caduceus_API + "/NewYorkFROIForm.asmx/GeneratePDFForm";


    //WebService Url(Location) NYPROGRESS form Insert
    public static final String NYPROGRESS_FROI_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/InsertNewYork1";


    //WebService Url(Location) NYPROGRESS form Get
    public static final String NYPROGRESS_FROI_PAGE_ONE_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GetNewYork1";


    //WebService Url(Location) NYPROGRESS form Insert
    public static final String NYPROGRESS_FROI_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/InsertNewYork2";


    //WebService Url(Location) NYPROGRESS form Get
    public static final String NYPROGRESS_FROI_PAGE_TWO_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GetNewYork2";


    //WebService Url(Location) NYPROGRESS form Insert
    public static final String NYPROGRESS_FROI_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/InsertNewYork3";

    //WebService Url(Location) NYPROGRESS form Get
    public static final String NYPROGRESS_FROI_PAGE_THREE_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GetNewYork3";


    //WebService Url(Location) NYPROGRESS form Insert
    public static final String NYPROGRESS_FROI_PAGE_FOUR = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/InsertNewYork4";


    //WebService Url(Location) NYPROGRESS form Get
    public static final String NYPROGRESS_FROI_PAGE_FOUR_GET = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GetNewYork4";


    //WebService Url(Location) NYPROGRESS form Get Tax
    public static final String NYPROGRESS_FROI_TAX = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GetTax";

    //WebService Url(Location) NYPROGRESS form Get Restrictions
    public static final String NYPROGRESS_FROI_MED_REST = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GetRestrications";

    //WebService Url(Location) NYPROGRESS form Get Limitations
    public static final String NYPROGRESS_FROI_LIMITATIONS = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GetLimitations";

    //WebService Url(Location) NYPROGRESS form Get Discuss
    public static final String NYPROGRESS_FROI_DISCUSS = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GetDiscuss";

    //WebService Url(Location) NYPROGRESS form Get BA
    public static final String NYPROGRESS_FROI_BA = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GetBA";

    //WebService Url(Location) NYPROGRESS form Get Device
    public static final String NYPROGRESS_FROI_DEVICE = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GetDevice";

    //WebService Url(Location) NYPROGRESS form Get Appointment
    public static final String NYPROGRESS_FROI_APPOINTMENT = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GetAppointment";

    //WebService Url(Location) NYPROGRESS form Get Objective Findings
    public static final String NYPROGRESS_FROI_OBJ_FINDINGS = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GetObjectiveFindings";


    //WebService Url(Location) NYPROGRESS form Get Patient Return Work
    public static final String NYPROGRESS_FROI_PATIENT_RETURN_WORK = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GetPatientReturnWork";


    //WebService Url(Location) NYPROGRESS form Get Patient Work
    public static final String NYPROGRESS_FROI_PATIENT_WORK = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GetPatientWork";

    //WebService Url(Location) NYPROGRESS form Generate Form
    public static final String NYPROGRESS_FROI_GENERATE_PDF = DataModel.sharedInstance().Caduceus_API + "/NewYorkForm.asmx/GeneratePDFForm";


    //WebService Url(Location)  GetReason
    public static final String SR_GET_REASON = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/GetReason";

    //WebService Url(Location)  GetGenders
    public static final String SR_GET_GENDER = DataModel.sharedInstance().Caduceus_API_SR + "/CommonDRP/GetGenders";

    //WebService Url(Location)  GetJobDescriptions
    public static final String SR_GET_JOBS = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/GetJobDescriptions";


    //WebService Url(Location)  GetUSStates
    public static final String SR_GET_STATES = DataModel.sharedInstance().Caduceus_API_SR + "/CommonDRP/GetUSStates";


    //WebService Url(Location)  GetDLNStates
    public static final String SR_GET_DLN_STATES = DataModel.sharedInstance().Caduceus_API_SR + "/CommonDRP/GetDLNStates";


    //WebService Url(Location) EmployersGetSearch
    public static final String SR_GET_COMP = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/EmployersGetSearch";


    //WebService Url(Location) SRCompanyBranchesGet
    public static final String SR_GET_BRANCH = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/GetSRCompanyBranches";


    //WebService Url(Location) CorpCompanyExamsGet
    public static final String SR_GET_EXAMS = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/GetServiceRequestCompanyExams";

    //WebService Url(Location) Create srevice request
    public static final String SR_INSERT = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/CreateServiceRequest";


    //WebService Url(Location) Get srevice request list
    public static final String SR_GET = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/viewSRDetailsList";


    //WebService Url(Location) Get srevice request list
    public static final String SR_LIST_SEARCH = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/ViewServiceRequestListSearch";


    //WebService Url(Location) Update srevice request list
    public static final String SR_EXAM_UPDATE = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/VisitCorpExamsStatusUpdate";


    //WebService Url(Location) GenerateAcuityCharacterSet
    public static final String GET_Acuity_ALL = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/GenerateAcuityCharacterSet";


    //WebService Url(Location) Get SR incomplete visits
    public static final String GET_SR_INCOMPLETE_VISITS = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/MAInCompleteVisitsGet";


    //WebService Url(Location) Get GET_MA_INCOMPLETE_VISITS list
    public static final String GET_MA_INCOMPLETE_VISITS = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/getMAIncompleteVisitDetails";


    //WebService Url(Location) Update Corp Exams Start Time
    public static final String EXAM_START_TIME_UPDATE = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/VisitCorpExamsStartTimeUpdate";

    //WebService Url(Location) Status Get EXam
    public static final String EXAM_STATUS_GET = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/VisitCorpExamsStatusGet";

    //WebService Url(Location) Update SM Details Corp Exams Start Time
    public static final String EXAM_START_TIME_UPDATE_SM = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/CorpVisitSMDetailsUpdate";

    //WebService Url(Location) Acurity image Get
    public static final String ACUITY_IMAGES_GET = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/AcuityImagesGet";

    //WebService Url(Location) Acurity result save
    public static final String ACUITY_RESULT_SAVE = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/AcuityResultsSave";

    //WebService Url(Location) Documents get
    public static final String DOCUMENTS_GET = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/RequestDocumentsGet";

    //WebService Url(Location) Documents update
    public static final String DOC_RESULT_UPDATE = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/TestResultsUpdate";

    //WebService Url(Location) Documents GET EQ
    public static final String GET_EQ = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/EquivalentDistanceGet";

    //WebService Url(Location) Documents delete
    public static final String DOCUMENTS_DELETE = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/RequestDocumentDelete";


    //WebService Url(Location) Get SR details
    public static final String SR_DETAILS_GET = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/VisitDetailsGet";

    //WebService Url(Location) SR FORM Complete
    public static final String COMPLETE_EXAM_URL_SR = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateSRFormProvider";


    //WebService Url(Location) is SR separat call
    public static final String SR_SEPARATE_CALL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsSRVisitSeperateCall";


    //WebService Url(Location) Create service request update
    public static final String SR_UPDATE_INSERT = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/CreateServiceRequestUpdate";


    //WebService Url(Location) Work status get
    public static final String SR_WORK_STATUS_GET = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/WorkStatusGet";


    //WebService Url(Location) Corp exam status get
    public static final String CORP_EXAM_STATUS_GET = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/CorpExamStatusGet";

    //WebService Url(Location) Webservice url to find out the service request is last or not to complete
    public static final String SR_CHECK_LAST_EXAM = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/VisitCorpExamsCheckForLastExam";


    //WebService Url(Location) update exam status provider
    public static final String EXAM_STATUS_UPDATE_PROVIDER = DataModel.sharedInstance().Caduceus_API_SR + "/ServiceRequest/VisitCorpExamsStatusUpdateProvider";


    //WebService Url(Location) get doc search
    public static final String GET_DOC_SEARCH = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetDocumentsDashboardSearch";


    //WebService Url(Location) get doc list
    public static final String GET_DOC_LIST = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetDocumentsDashboardList";


    //WebService Url(Location) get doc company list
    public static final String GET_COMPANIES_ADD_DOC = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetEMRTelemedCompaniesToAddDocuments";


    //WebService Url(Location) get admin discharge company list
    public static final String GET_COMPANIES_ADMIN_DISCHARGE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetEMRTelemedCompaniesForAdminDischarge";


    //WebService Url(Location) insert discharge details
    public static final String INSERT_DISCHARGE_DETAILS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertDischargeDetails";


    //WebService Url(Location) create Patient doc upload
    public static final String CREATE_PATIENT_DOC = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/CreatePatientnUploadDocument";

    //WebService Url(Location) CREATE_FINAL_PATIENT_UPLOAD_DOCUMENT
    public static final String CREATE_FINAL_PATIENT_UPLOAD_DOCUMENT = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/CreateFinalPatientnUploadDocument";


    //WebService Url(Location) delete Patient doc upload
    public static final String DELETE_PATIENT_DOC = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/DeletePatientDocument";


    //WebService Url(Location) get patient doc deletable
    public static final String IS_PATIENT_DOC_DELETABLE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsPatientDocumentDeletable";


    //WebService Url(Location) get patient doc delete
    public static final String DELETE_PATIENT_DETAILS_DOC = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/DeletePatientDocumentDetails";


    //WebService Url(Location) DOC DETAILS LIST
    public static final String GET_PATIENT_DOC_LIST = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetPatientDocumentsDashboardList";


    //WebService Url(Location) DOC DETAILS SEARCH
    public static final String GET_PATIENT_DOC_SEARCH = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetPatientDocumentsDashboardSearch";


    //WebService Url(Location) PATIENT DOCUMENTS UPLOADED
    public static final String GET_PATIENT_DOC_UPLOADED = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetPatientDocumentsUploaded";


    //WebService Url(Location) VIEW DOC DETAILS
    public static final String GET_PATIENT_DOC_PER_SSN = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetPatientDocumentsUploadedPerSSN";


    //WebService Url(Location) COMPLETED VISIT PATIENTS WITH RSP
    public static final String GET_PATIENT_VISIT_RSP = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetCompletedVisitPatientsWithRSP";


    //WebService Url(Location) PROVIDER DASHBOARD COMPLETED VISITS WITH RSP
    public static final String GET_PATIENT_VISIT_RSP_DASH = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getProviderDashboardCompletedVisitsWithRSP";


    //WebService Url(Location) UPDATE FORM PROVIDER WITH RSP
    public static final String UPDATE_PROVIDER_RSP = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateFormProviderWithRSP";


    //WebService Url(Location) UPDATE SM LEAVE ON
    public static final String UPDATE_SM_LEAVE_CALL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateSMLeaveOn";

    //WebService Url(Location) CREATE FUTURE VISIT
    public static final String CREATE_FUTURE_VISIT_URL = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/CreateFutureVisit";

    //WebService Url(Location) FUTURE VISIT DASHBOARD
    public static final String FUTURE_VISIT_DASHBOARD = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getSMFutureVisits";


    //WebService Url(Location) FUTURE VISIT SEARCH
    public static final String FUTURE_VISIT_SEARCH = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getSMFutureVisitsSearch";


    //WebService Url(Location) FUTURE VISIT SEARCH timeslot
    public static final String FUTURE_VISIT_TIME_SLOT = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetTimeSlots";


    //WebService Url(Location) FUTURE EMR TELEMED COMPANIES
    public static final String FUTURE_EMR_TELEMED_COMPANIES = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetEMRTelemedCompaniesForFutureVisits";


    //WebService Url(Location) GET CREATE FUTURE VISIT PATIENT SEARCH
    public static final String GET_CREATE_FUTURE_VISIT_SEARCH = DataModel.sharedInstance().Caduceus_API + "/util.asmx/GetSMCreateVisitPatientsFutureVisit";


    //WebService Url(Location) GET VIEW REFERRAL SCRIPTS
    public static final String GET_VIEW_REFERRAL_SCRIPTS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetEMRTelemedCompaniesToViewReferralScrips";


    //WebService Url(Location) GET PATIENTS VIEW REFERRAL SCRIPTS
    public static final String GET_PATIENTS_VIEW_REFERRAL_SCRIPTS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetTelemedPatientsPerVisitTypeToViewReferralScrips";

    //WebService Url(Location) GET FOLLOW UP PATIENTS for SMCreate
    public static final String GET_FOLLOW_UP_SMCREATE_PAGE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetSMCreateVisitPatientsFollowupVisit";


    //WebService Url(Location) GET FOLLOW UP VISIT FOR ADMIN DISCHARGE
    public static final String GET_FOLLOW_UP_ADMIN_DISCHARGE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetGlobalDashboardVisitsForAdminDischarge";


    //WebService Url(Location) GET SERVICES LIST
    public static final String CPT_GET_SERVICES_LIST = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetServicesList";


    //WebService Url(Location) GET CATEGORY LIST
    public static final String GET_CATEGORY_LIST = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetCategoryList";


    //WebService Url(Location) GET CHECK OUT TYPES
    public static final String GET_CHECKOUT_TYPES = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetCheckoutTypes";


    //WebService Url(Location) GET CHECK OUT NUMBERS
    public static final String GET_CHECKOUT_NUMBERS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetCheckoutNumbers";


    //WebService Url(Location) INSERT USER CHECK OUT
    public static final String INSERT_USER_CHECKOUT = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertUserCheckout";


    //WebService Url(Location) GET USER CHECKOUT DETAILS
    public static final String GET_USER_CHECKOUT_DETAILS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetUserCheckoutDetails";


    //WebService Url(Location) IMMEDIATE CHECKIN
    public static final String IMMEDIATE_CHECK_IN = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/ImmediateUserCheckIn";


    //WebService Url(Location) GET CATEGORY SERVICES LIST
    public static final String GET_CATEGORY_SERVICES_LIST = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetCategoryServicesList";

    //WebService Url(Location) GET_CATEGORY_SERVICES_LIST_HISTORY
    public static final String GET_CATEGORY_SERVICES_LIST_HISTORY = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetCategoryServicesListHistory";


    //WebService Url(Location) INSERT CATEGORY SERVICES
    public static final String INSERT_CATEGORY_SERVICES = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertCatergoryServices";

    //WebService Url(Location) GET CP_DOCUMENTS_DASHBOARD_LIST
    public static final String CP_DOCUMENTS_DASHBOARD_LIST = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetCompanyProtocolDocumentsDashboardList";


    //WebService Url(Location) CP DASHBOARD SEARCH
    public static final String CP_DOCUMENTS_DASHBOARD_SEARCH = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetCompanyProtocolDocumentsDashboardSearch";


    //WebService Url(Location) CP DOC DETAILS SEARCH
    public static final String CP_DOCUMENTS_UPLOADED = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetCompanyProtocolDocumentsUploaded";


    //WebService Url(Location) CREATE_CP_UPLOAD_DOCUMENT
    public static final String CREATE_CP_UPLOAD_DOCUMENT = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/CreateCompanyProtocolUploadDocument";

    //WebService Url(Location) CREATE_FINAL_CP_UPLOAD_DOCUMENT
    public static final String CREATE_FINAL_CP_UPLOAD_DOCUMENT = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/CreateFinalCompanyProtocolUploadDocument";


    //WebService Url(Location) CP EMR TELEMED COMPANIES
    public static final String CP_EMR_TELEMED_COMPANIES = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetEMRTelemedCompanies";

    //WebService Url(Location) MQR upload files
    public static final String MQR_UPLOAD_FILES = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UploadMQRFile";

    //WebService Url(Location) MQR delete files
    public static final String MQR_DELETE_FILE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/DeleteMQRFile";

    //WebService Url(Location) MQR get files
    public static final String MQR_GET_FILES_UPLOADED = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetMQRFilesUploaded";

    //WebService Url(Location) INSERT WORK STATUS Oregon
    public static final String INSERT_WORK_STATUS = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/InsertWorkStatus";


    //WebService Url(Location) INSERT RESTRICTIONS Oregon
    public static final String INSERT_RESTRICTIONS = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/InsertRestrictions";


    //WebService Url(Location) INSERT ACTIVITY RESTRICTIONS PAGE ONE - Oregon
    public static final String INSERT_ACTIVITY_RESTRICTIONS_ONE = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/InsertActivityRestrictionsPage1";


    //WebService Url(Location) INSERT ACTIVITY RESTRICTIONS PAGE TWO - Oregon
    public static final String INSERT_ACTIVITY_RESTRICTIONS_TWO = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/InsertActivityRestrictionsPage2";


    //WebService Url(Location) INSERT ACTIVITY RESTRICTIONS PAGE THREE - Oregon
    public static final String INSERT_ACTIVITY_RESTRICTIONS_THREE = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/InsertActivityRestrictionsPage3";


    //WebService Url(Location) INSERT HAND FOOT RESTRICTIONS - Oregon
    public static final String INSERT_HAND_FOOT_RESTRICTIONS = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/InsertHandFootRestrictions";


    //WebService Url(Location) GET WORK STATUS Oregon
    public static final String GET_WORK_STATUS = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/GetWorkStatus";


    //WebService Url(Location) GET RESTRICTIONS - Oregon
    public static final String GET_RESTRICTIONS = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/GetRestrictions";


    //WebService Url(Location) GET ACTIVITY RESTRICTIONS PAGE ONE
    public static final String GET_ACTIVITY_RESTRICTIONS_ONE = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/GetActivityRestrictionsPage1";


    //WebService Url(Location) GET ACTIVITY RESTRICTIONS PAGE TWO
    public static final String GET_ACTIVITY_RESTRICTIONS_TWO = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/GetActivityRestrictionsPage2";


    //WebService Url(Location) GET ACTIVITY RESTRICTIONS PAGE THREE
    public static final String GET_ACTIVITY_RESTRICTIONS_THREE = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/GetActivityRestrictionsPage3";


    //WebService Url(Location) GET HAND FOOT RESTRICTIONS
    public static final String GET_HAND_FOOT_RESTRICTIONS = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/GetHandFootRestrictions";


    //WebService Url(Location) GET WORK STATUS VALUES Oregon
    public static final String GET_WORK_STATUS_VALUES = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/GetWorkStatusValues";

    //WebService Url(Location) GET RESTRICTION DURATION VALUES Oregon
    public static final String GET_RESTRICTION_DURATION_VALUES = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/GetRestrictionDurationValues";

    //WebService Url(Location) GET IMPROVE VALUES Oregon
    public static final String GET_IMPROVE_VALUES = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/GetImproveValues";

    //WebService Url(Location) GENERATE OREGON RTWS FORM
    public static final String GENERATE_OREGON_RTWS_FORM = DataModel.sharedInstance().Caduceus_API + "/OregonRTWSForm.asmx/GeneratePDFForm";


    //WebService Url(Location) INSERT NEVADA PAGE ONE FORM
    public static final String INSERT_NEVADA_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/NevadaForm.asmx/InsertPageOne";

    //WebService Url(Location) INSERT NEVADA PAGE TWO FORM
    public static final String INSERT_NEVADA_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/NevadaForm.asmx/InsertPageTwo";

    //WebService Url(Location) INSERT NEVADA PAGE THREE FORM
    public static final String INSERT_NEVADA_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/NevadaForm.asmx/InsertPageThree";

    //WebService Url(Location) INSERT NEVADA PAGE FOUR FORM
    public static final String INSERT_NEVADA_PAGE_FOUR = DataModel.sharedInstance().Caduceus_API + "/NevadaForm.asmx/InsertPageFour";

    //WebService Url(Location) INSERT NEVADA PAGE FIVE FORM
    public static final String INSERT_NEVADA_PAGE_FIVE = DataModel.sharedInstance().Caduceus_API + "/NevadaForm.asmx/InsertPageFive";

    //WebService Url(Location) INSERT NEVADA PAGE SIX FORM
    public static final String INSERT_NEVADA_PAGE_SIX = DataModel.sharedInstance().Caduceus_API + "/NevadaForm.asmx/InsertPageSix";


    //WebService Url(Location) GET NEVADA PAGE ONE FORM
    public static final String GET_NEVADA_PAGE_ONE = DataModel.sharedInstance().Caduceus_API + "/NevadaForm.asmx/GetPageOne";

    //WebService Url(Location) GET NEVADA PAGE TWO FORM
    public static final String GET_NEVADA_PAGE_TWO = DataModel.sharedInstance().Caduceus_API + "/NevadaForm.asmx/GetPageTwo";

    //WebService Url(Location) GET NEVADA PAGE THREE FORM
    public static final String GET_NEVADA_PAGE_THREE = DataModel.sharedInstance().Caduceus_API + "/NevadaForm.asmx/GetPageThree";

    //WebService Url(Location) GET NEVADA PAGE FOUR FORM
    public static final String GET_NEVADA_PAGE_FOUR = DataModel.sharedInstance().Caduceus_API + "/NevadaForm.asmx/GetPageFour";

    //WebService Url(Location) GET NEVADA PAGE FIVE FORM
    public static final String GET_NEVADA_PAGE_FIVE = DataModel.sharedInstance().Caduceus_API + "/NevadaForm.asmx/GetPageFive";

    //WebService Url(Location) GET NEVADA PAGE SIX FORM
    public static final String GET_NEVADA_PAGE_SIX = DataModel.sharedInstance().Caduceus_API + "/NevadaForm.asmx/GetPageSix";


    //WebService Url(Location) GET INJURED EMPLOYEE VALUES
    public static final String GET_INJURED_EMPLOYEE_VALUES = DataModel.sharedInstance().Caduceus_API + "/NevadaForm.asmx/GetInjuredEmployeeValues";

    //WebService Url(Location) GENERATE NEVADA FORM
    public static final String GENERATE_NEVADA_FORM = DataModel.sharedInstance().Caduceus_API + "/NevadaForm.asmx/GeneratePDFForm";

    //WebService Url(Location) PICTURE upload files
    public static final String PICTURE_UPLOAD_FILE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UploadIDCard";

    //WebService Url(Location) PICTURE get files
    public static final String GET_PICTURE_FILES_UPLOADED = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetIDCardsUploaded";


    //WebService Url(Location) PICTURE get files
    public static final String GET_PICTURE_FILES_UPLOADED_PROV_END = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetIDCardsUploadedAtProviderEnd";


    //WebService Url(Location) PICTURE delete file
    public static final String PICTURE_DELETE_FILE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/DeleteIDCardFile";


    //WebService Url(Location) Insert after hours
    public static final String INSERT_AFTER_HOURS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertAfterHours";


    //WebService Url(Location) Insert assigned doc visit
    public static final String INSERT_ASSIGNED_DOC_VISIT = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertAssignedDocVisit";


    //WebService Url(Location) Inactive assigned doc visit
    public static final String INACTIVE_ASSIGNED_DOC_VISIT = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InactiveAssignedDocVisit";

    //WebService Url(Location) Mandaory field for company
    public static final String GET_MANDATORY_FIELDS = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/GetClientSpecific_MandatoryFields";


    //WebService Url(Location) GET VISIT CANCELREASON
    public static final String VISIT_CANCEL_REASON = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/VisitCancelReasonType";

    //WebService Url(Location) GET NEW VISIT CANCELREASON
    public static final String NEW_VISIT_CANCEL_SUB_REASON = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/PatientReasonTypeForVisitCancel";


    //WebService Url(Location) GET APP KILL VISITS
    public static final String GET_APP_KILL_VISITS_MESSAGE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetSMAppKillVisits";

    //WebService Url(Location) GENERATE AUTHENTICATION OTP
    public static final String GENERATE_AUTHENTICATION_OTP = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/SendSMSNotificationFor2FA";

    //WebService Url(Location) INSERT PHONE NUMBER
    public static final String INSERT_PHONE_NUMBER = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateUserPhoneNumber";

    //WebService Url(Location) VALIDATE OTP
    public static final String VALIDATE_OTP = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/ValidateOTP";

    //WebService Url(Location) GET_STATE_SPECIFIC
    public static final String GET_STATE_SPECIFIC = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getStateSpecificProvider";

    //WebService Url(Location) GET_COMPANY_LEVEL_2FA
    public static final String GET_COMPANY_LEVEL_2FA = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetCompanyLevel2FAEnable";

    //WebService Url(Location) GET PROVIDER STATUS
    public static final String GET_PROVIDER_STATUS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/IsProviderCheckoutState";

    //WebService Url(Location) VALIDATE USER
    public static final String VALIDATE_USER = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetUserLevelActiveStatus";

    //WebService Url(Location) GET_LOCK_PATIENT_YN
    public static final String GET_LOCK_PATIENT_YN = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/getLockPatient_YN";

    //WebService Url(Location) UPDATE_LOCK_PATIENT_DETAILS
    public static final String UPDATE_LOCK_PATIENT_DETAILS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateLockPatientDetails";


    //WebService Url(Location) UPDATE_ADMIN_DISCHARGE_SERVICES
    public static final String UPDATE_ADMIN_DISCHARGE_SERVICES = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertAdminDischargeServices";

    //WebService Url(Location) UPDATE_CREATE_NEW_VISIT_COMPLETED
    public static final String UPDATE_CREATE_NEW_VISIT_COMPLETED = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateCreateNewVisitCompleted";

    //WebService Url(Location) LOCKPATIENTDETAILS_INSERT_UPDATE
    public static final String LOCKPATIENTDETAILS_INSERT_UPDATE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/LockPatientDetails_Insert_Update";


    //WebService Url(Location) GET STATE LICENSE_YN
    public static final String GET_STATE_LICENSE_YN = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetStateLicense_YN";

    //WebService Url(Location) INSERT STATE LICENSE
    public static final String INSERT_STATE_LICENSE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertStateLicense";

    //WebService Url(Location) VALIDATE OTP FOR GUEST USER
    public static final String VALIDATE_OTP_FOR_GUEST_USER = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/ValidateOTPForGuestUser";

    //WebService Url(Location) GENERATE OTP FOR GUEST USER
    public static final String GENERATE_OTP_FOR_GUEST_USER = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GenerateOTPForGuestUser";

    //WebService Url(Location) SEND SMS NOTIFICATION FOR GUEST USER
    public static final String SEND_SMS_NOTIFICATION_FOR_GUESTUSER = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/SendSMSNotificationFor2FAForPrivateUser";

    //WebService Url(Location) GET COUNTRY CODE PRIVATE VISIT
    public static final String GET_COUNTRYCODE_PRIVATEVISIT = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetCountriesForPrivateVisit";


    //WebService Url(Location) GET PRIVATE VISIT CATEGORIES / PATIENTS / PROVIDERS
    public static final String GET_PRIVATE_VISIT_DROPDOWN = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetPrivateVisit";

    //WebService Url(Location) GET PRIVATE DASHBOARD VISITS LIST
    public static final String GET_SELF_PRIVATE_DASHBOARD_VISITSLIST = DataModel.sharedInstance().Caduceus_API + "/Util.asmx/getSelfPayDashboardVisits";

    //WebService Url(Location) GET PATIENT FAMILY LIST
    public static final String GET_PATIENT_FAMILY_LIST = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetPatientFamilyList";

    //WebService Url(Location) GET SELF PAY MULTIPLE USERS
    public static final String GET_SELFPAY_MULTIPLE_USERS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetSelfPayMultipleUsers";

    //WebService Url(Location) UPDATE PROVIDER LICENSE EXPIRY DATE
    public static final String UPDATE_PROVIDER_LICENSE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateProviderLicenseExpiry";

    //WebService Url(Location) GET PROVIDER LIST FOR ADMIN SCREENS
    public static final String GET_PROVIDERLIST_ADMINSCREENS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetProviderListForAdminScreens";

    //WebService Url(Location) GET PROVIDER LICENSE
    public static final String GET_PROVIDER_LICENSE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetProviderLicense";

    //WebService Url(Location) GET SELF PAY INCOMPLETE VISIT ALERT
    public static final String GET_SELF_INCOMPLETE_VISIT_ALERT = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/SelfPayIncompleteAlert";

    //WebService Url(Location) GET PROVIDER LICENSE PER DOCID
    public static final String GET_LICENSE_PER_DOC_ID = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetProviderLicensePerDocId";

    //WebService Url(Location) UPDATE PROVIDER INACTIVE LICENSE STATUS
    public static final String UPDATE_PROVIDER_INACTIVE_LICENSE_STATUS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/ProviderInactiveLicenseStatus_Update";


    //WebService Url(Location) SELF PAY GET PAYMENT GATEWAY DETAILS
    public static final String GET_AUTHORIZED_PAYMENT_GATEWAY_DETAILS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetAurhorizedPaymentGatewayDetails";

    //WebService Url(Location) SELF PAY CREDITCARD PAYMENT PROCESSING
    public static final String CREDIT_CARD_PAYMENT_PROCESSING = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/creditcardPaymentProcessing";

    //WebService Url(Location) INSERT PAYMENT SUCCESS RESPONSE
    public static final String INSERT_PAYMENT_SUCCESS_RESPONSE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertAurhorizedPaymentGatewaySuccessResponse";

    //WebService Url(Location) INSERT PAYMENT ERROR RESPONSE
    public static final String INSERT_PAYMENT_ERROR_RESPONSE = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertAurhorizedPaymentGatewayErrorResponse";

    //WebService Url(Location) INSERT CONSULTATION PAYMENT DETAILS
    public static final String INSERT_CONSULTATION_PAYMENT_DETAILS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/InsertConsultationPaymentdetails";

    //WebService Url(Location) SELFPAY GET PROFILE DETAILS FOR SELF PAY VISIT
    public static final String GET_PAY_PROFILE_DETAILS_FOR_SELF_PAY = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetSelfPayCustomerProfiledetails";

    //WebService Url(Location) GET PRICE DETAILS FOR SELF PAY VISITS
    public static final String GET_PRICES_FOR_SELF_PAY_VISITS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetSelfPayPrice";

    //WebService Url(Location) GET SELF PAY PAYMENT YN
    public static final String GET_SELF_PAY_PAYMENT_YN = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetSelfPayPayment_YN";

    //WebService Url(Location) UPDATE CONSULTATION PAYMENT DETAILS
    public static final String UPDATE_CONSULTATION_PAYMENT_DETAILS = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/UpdateConsultationPaymentdetailsAndroid";

    //WebService Url(Location) IS FOLLOWUP VISIT PENDING
    public static final String GET_PENDING_FOLLOWUP_VISIT = DataModel.sharedInstance().Caduceus_API + "/Telemed.asmx/GetPendingFollowupVisit_YN";


    //WebService Url(Location) GET TELEMED VIDEO
    public static final String GET_TELEMED_VIDEO = DataModel.sharedInstance().Caduceus_API + "/telemed.asmx/GetNewVideo_AUS_IRE_UK";


    /**
     * Index 0 holds the "Select" placeholder, so real choices start at index 1; the other picker
     * lists below follow the same rule. Wrapping the values in a new ArrayList makes the list
     * modifiable. There is a single static instance, so an add, remove or set from any screen
     * changes it for every later reader until the process ends.
     */
    public static List<String> patient_class_level = new ArrayList<String>(Arrays.asList(new String[]{"Select", "Level I",
            "Level II", "Level III", "Undetermined"}));

    /**
     * Yes is at index 1, No at 2 and Undetermined at 3. Inserting an entry before Undetermined
     * moves its index and changes what any stored position points to.
     */
    public static List<String> three_values = new ArrayList<String>(Arrays.asList(new String[]{"Select", "Yes", "No",
            "Undetermined"}));

    /**
     * The order here is Select, No, Yes. Index 1 means No and index 2 means Yes, which is the
     * reverse of boolean_values_yes_no and three_values. Any code that turns a picker position
     * into an answer must use this same list. Building a picker from one list and reading it back
     * through another flips every stored Yes and No.
     */
    public static List<String> boolean_values = new ArrayList<String>(Arrays.asList(new String[]{"Select", "No", "Yes"}));

    /**
     * The first three positions match three_values: Select, Yes, No, with Yes at index 1. This is
     * the opposite of boolean_values, where index 1 is No.
     */
    public static List<String> boolean_values_yes_no = new ArrayList<String>(Arrays.asList(new String[]{"Select", "Yes", "No"}));

    /**
     * These are the lower-case forms of boolean_values_yes_no, including the "select" placeholder.
     * String equals is case-sensitive, so "yes" here never matches "Yes" from the capitalised
     * lists. Comparisons across the two need equalsIgnoreCase.
     */
    public static List<String> boolean_values_yes_no_lower = new ArrayList<String>(Arrays.asList(new String[]{"select", "yes", "no"}));

    /**
     * These are the display names for the state picker; the matching ids are in state_id at the
     * same positions. List.of rejects null elements, so a null entry would fail while this class
     * initialises, not later when the list is read. The copy into an ArrayList makes the field
     * modifiable, and every reader shares that one instance.
     */
    public static List<String> state_values = new ArrayList<String>(List.of("Washington"));

    /**
     * This list runs parallel to state_values: entry i here is the id for name i there, so "50"
     * goes with "Washington". Add, remove or reorder entries in both lists together at the same
     * index. Otherwise a lookup by position pairs a name with the wrong id.
     */
    public static List<String> state_id = new ArrayList<String>(List.of("50"));


    /**
     * Index 1 is "No" here, as in boolean_values, while maxMedicalImprovement_values and
     * residualClinicaldfCombo_values put "Yes" at index 1. Positions are therefore not
     * interchangeable between these lists.
     */
    public static List<String> ormfea_values = new ArrayList<String>(Arrays.asList(new String[]{"Select", "No",
            "Exacerbation", "Aggravation", "Undetermined"}));


    /**
     * The placeholder sits at index 0 and the three options follow in display order. Reordering
     * shifts the index of every later entry.
     */
    public static List<String> special_consultation_values = new ArrayList<String>(Arrays.asList(new String[]{"Select",
            "Consult Only", "Referral & Co-Manage", "Transfer Care"}));


    /**
     * The strings contain "(Level II)" and "(Level III)" as part of longer text. An equals check
     * against the "Level II" or "Level III" entries of patient_class_level will not match them.
     */
    public static List<String> special_physical_medicine_values = new ArrayList<String>(Arrays.asList(new String[]{"Select",
            "Physical Therapy or Rehabilitation", "Physical Reconditioning (Level II)", "Interdisciplinary Rehab Prog (Level III)"}));


    /**
     * This list has five entries with the placeholder first. "Anticipated" and the final entry
     * only exist here, so code written for the plain Yes or No lists will not cover indexes 3 and
     * 4.
     */
    public static List<String> maxMedicalImprovement_values = new ArrayList<String>(Arrays.asList(new String[]{"Select",
            "Yes", "No", "Anticipated", "MMI date not determined yet"}));


    /**
     * The placeholder is at index 0, followed by two choices. "Other" is last, so adding a choice
     * before it moves its index.
     */
    public static List<String> permanentImpairmentCombo_values = new ArrayList<String>(Arrays.asList(new String[]{"Select",
            "1996 FL Uniform PIR Schedule", "Other"}));


    /**
     * Same layout as three_values except for the last entry's text. A string compare against
     * "Undetermined" does not match "Undetermined at this time".
     */
    public static List<String> residualClinicaldfCombo_values = new ArrayList<String>(Arrays.asList(new String[]{"Select",
            "Yes", "No", "Undetermined at this time"}));


    /**
     * A static final String set from a literal is a compile-time constant. The compiler copies its
     * value into every class that reads it, so a changed value only takes effect once those
     * readers are recompiled too. Unlike the URL fields above, it does not depend on DataModel or
     * on the order of class loading.
     */
    public static final String EMPTY_STRING = "";

    /**
     * Returns the width in pixels reported by Display.getSize for the activity's default display.
     * It is read fresh on each call, so the result follows the current orientation. getSize may
     * leave out areas used by system decoration, so the value can be smaller than the full panel.
     * A null activity throws NullPointerException on the first line.
     */
    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize fills the Point passed in rather than returning a new one. That is why the Point
        // is allocated on the line before.
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.e("Width", "" + width);
        Log.e("height", "" + height);
        // Only the x component is returned.
        return width;
    }

    /**
     * Swaps a trailing "docx" or "doc" for "pdf". For example, "report.docx" (11 chars) keeps its
     * first 7, "report.", and becomes "report.pdf"; "report.doc" (10 chars) also keeps 7 and gives
     * "report.pdf". The suffix test is case-sensitive, so a path ending in ".DOCX", or in anything
     * else, comes back unchanged. A null path throws NullPointerException at the first endsWith.
     */
    public static String doctopdf(String docPath) {
        // Only the trailing extension is swapped, not other "doc" occurrences in the path
        if (docPath.endsWith("docx")) {
            // The 4 must equal the length of "docx". A name ending in "docx" never ends in "doc",
            // so at most one branch ever runs.
            docPath = docPath.substring(0, docPath.length() - 4) + "pdf";
        } else if (docPath.endsWith("doc")) {
            // The 3 must equal the length of "doc". Removing one character more or fewer would
            // leave a stray letter or cut into the base name.
            docPath = docPath.substring(0, docPath.length() - 3) + "pdf";
        }
        // When neither suffix matched, this returns the same reference that was passed in.
        return docPath;
    }

    /**
     * Drops one trailing colon, then renders the rest as HTML. For example, "Name:" becomes "Name"
     * and "Name::" becomes "Name:". Because the text is parsed as markup, tags in it take effect
     * and characters such as "<" and "&" are read as HTML rather than shown literally. A null
     * argument throws NullPointerException at endsWith.
     */
    public static Spanned mandatoryCheck(String string) {

        // Only a colon in the very last position counts. "Name: " with a trailing space keeps its
        // colon.
        if (string.endsWith(":")) {
            // Subtracting 1 removes exactly one character, the colon just tested.
            return Html.fromHtml(string.substring(0, string.length() - 1));
        } else {
            // Text without a trailing colon is rendered unchanged apart from the HTML parsing.
            return Html.fromHtml(string);
        }
    }

    /**
     * This applies the same HTML rendering as mandatoryCheck but keeps a trailing colon, so
     * "Name:" stays "Name:". A null argument is passed straight to Html.fromHtml.
     */
    public static Spanned mandatoryCheckColumn(String string) {
        // Markup in the argument is applied here too, so plain text containing "<" or "&" may not
        // show as typed.
        return Html.fromHtml(string);
    }


    public static int convertDpToPx(Context context, float dp) {
        return (int) dp;
    }
}
