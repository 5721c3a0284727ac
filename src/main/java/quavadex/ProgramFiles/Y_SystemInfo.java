/*
 * Holds the app's shared session state in public static fields and provides helpers that read or
 * reset it. Screens store server responses, selections and test data in these fields.
 * ClearAllGlobalVariables puts them back to their start values, CleanDevice wipes stored
 * preferences and every user table, and CallLogOut can run CleanDevice after an alert. Several
 * methods use the static context, sharedPreferences and sqLiteDatabase without checks, so these
 * must be assigned first. Other helpers format memory sizes from ActivityManager and StatFs, map
 * an app package to a server host, gate services by the active-service string, test a time window
 * and convert date strings.
 */
package quavadex.ProgramFiles;

import quavadex.gridViewHelperClass.Home_Item;
import quavadex.listViewAdapter.Feedback_StickyListView;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * All session data lives in static fields shared by every caller, while DomainNm, ProjectNM and
 * RetService belong to each instance. The static instances below give static-only callers objects
 * on which to call the instance methods.
 */
public class Y_SystemInfo {
	public static String v_ChatRespTyp;
	public static String WebViewSub,WebViewUrl_address;
	public static String DoubtChatResp,VdoChatResp,resolution,issueID;
	/**
	 * Static context used by CallLogOut, SHOWALERT and CleanDevice to build dialogs, start
	 * activities and open preferences; it must be assigned before those methods run.
	 */
	public static Context context;
	public static Context returnPageContext;
	public static SharedPreferences sharedPreferences;
	/**
	 * Database handle that CleanDevice, GetLockedExid and CheckExistingRecord use without a null
	 * check; a null here surfaces as an exception that those methods catch and print.
	 */
	public static SQLiteDatabase sqLiteDatabase;
	public static Runnable v_Runnable;
	public static Handler v_handlerRoll;
	public static SurfaceView surfaceView;
	public static Camera mCamera;
	/**
	 * Created once when the class loads and shared by every user of this field; no method in this
	 * class replaces or resets it.
	 */
	public static MediaRecorder recorder = new MediaRecorder();
	/**
	 * Plain int counters and ids that start at 0; ClearAllGlobalVariables sets each of these four
	 * back to 0.
	 */
	public static int v_callNotify = 0,v_callNotServ = 0,v_swipNotSer = 0,v_cid = 0;
	/**
	 * v_radio_id starts at 1, and ClearAllGlobalVariables restores 1 rather than 0, so code
	 * reading it after a reset sees 1. v_CALLFLAG is not among the fields that method resets.
	 */
	public static int v_radio_id = 1,v_i = 0,v_btnClick = 0,v_CALLFLAG=0;
	public static int v_CHATRCNT = 0, v_APPCHATRCNT = 0,v_user_typ=0,v_test_Qqnt,v_arLenCount = 0, v_cntActivity=0,v_cntPending=0,v_getQCount;
	public static int v_test_attempted, v_getMAXIDA, v_getMAXIDM, v_getMAXSUPID;
	/**
	 * These section and subtitle strings start null and are set to null again by
	 * ClearAllGlobalVariables, so every reader must allow for null.
	 */
	public static String v_ERRNUM, v_landHome, v_HOMESECTION, v_updtSubTtlNOTIFICATION, v_updtSubTtlCOURSE,v_updtSubTtlVIDEO,v_updtSubTtlENOT, v_updtSubTtlEDOC, v_updtSubTtlLINK,v_updtSubTtlASSIGNMENTS;
	public static String v_updtSubTtlDOUBT,v_updtSubTtlRESULT, v_updtSubTtlTEST, v_updtSubTtlLSCORE, v_updtSubTtlHELPDESK, v_updtSubTtlFEEDBACK,v_updtSubTtlLIVECLASS, v_updtSubTtlPROFILE, v_updtSubTtlACCOUNTS, v_updtSubTtlATTENDANCE, v_updtSubTtlAPPLICATION,LockedEXID,v_CourseID;
	/**
	 * Raw server response strings kept between screens. ClearAllGlobalVariables nulls most of
	 * them, but v_responseSubjectVideo through v_responseSubjectDoubt keep their values across
	 * that reset.
	 */
	public static String v_pin, v_pass, v_devID, v_LOGEXPDT,v_response_home,v_responseInofMatter,v_responsePkgDetail,v_responseNotification,v_response_str,v_responseValidContent,v_responseTestStatus,v_responseAllData,v_responseAllTest,v_responseSubjectCourse, v_responseSubjectTest,
	v_responseSubjectVideo, v_responseSubjectENote, v_responseSubjectEDoc,v_responseSubjectLink, v_responseSubjectAssignment, v_responseSubjectDoubt;
	public static String v_responseSwipeQuery,vCallVideoIntervalMethod,v_VdoStsResponse_str,v_VdoChatStsResponse,v_VdoChatResponses,v_retMsg,v_ENQUIRY,v_CNAME,v_RCDCNT,v_CIDCNT;
	public static String v_mob_no,v_appVersion,v_response_str_ads;
	public static String QzPad_Act,QzPad_TestIds,QzPad_OnlyTestId;
	public static String v_response_GetLockExidAttStatus, v_response_NotifStr, v_DoubtChatRespTyp, v_DoubtsChatResponses, v_chatTempImgNm, v_CurrRecorededVoice, v_CallSwipeQuery;
	
	public static String v_LABMODE,v_st_name, v_s1NM, v_s2NM, v_s3C1N, v_vcode, v_entered_vcode, v_mid, v_REFID, v_MCODE, v_TOKEN, v_sname, v_SCOURSENM,
	v_mod_id, v_call_api,v_callAllApi,v_call_notSer_api, v_moduleNM, paysts, payurl,admcrdSts,admcrdUrl,v_ver_msg,v_appName,v_SHOWSERVICE,v_ACTSERVICE,v_TKALL,v_LRNSCOREURL,
	v_package_name,v_msg,v_loger, v_label_cap,v_txtAccept, v_txtEnter, v_USRFLD, v_SERVERIP,v_ISADDMENHOST, v_logo, v_theme, applogo, v_error, v_media_path, v_hlp_alt_ttl;
	public static String v_PAGE, v_PRIVACYURL, v_ASSIGNMENTURL, v_getURLASSIGNMENT, v_GCONTENT, v_GTEST, v_RUNVIDEO, v_STESTNM;
	public static String profilePayUrl, profileUpdateUrl, profileValidUrl;
	/**
	 * All six flags start false. ClearAllGlobalVariables resets v_resErr, StoragePerm,
	 * IsActiveQueTime and IsActiveSecTime, but leaves IsExamCameraActive and SCREENLANDSCAPE as
	 * they are.
	 */
	public static boolean v_resErr = false, StoragePerm = false,IsActiveQueTime = false,IsActiveSecTime = false,IsExamCameraActive = false,SCREENLANDSCAPE = false;
	public static Y_Constant_Data_File constant_data_file = new Y_Constant_Data_File();
	/**
	 * check_internet_connectivity and Serv_Name are two separate Y_SystemInfo objects, each with
	 * its own DomainNm, so a host set by getServer on one is not seen through the other.
	 */
	public static Y_SystemInfo check_internet_connectivity = new Y_SystemInfo();
	public static Y_Api_File api_file = new Y_Api_File();
	public static Y_SystemInfo Serv_Name = new Y_SystemInfo();

	public static String v_base64_img,v_CallSubjectApiSwip,v_text_1, v_text_2, v_text_3,v_API_KEY,v_videoId, v_VideoNm, v_VideoDesc,v_avid,v_feedback_id,actTxt,btnNm, v_url_address, v_type_msg, v_test_name, v_test_id,
	v_test_no, v_test_type,v_getTestDuration,v_test_duration, test_attempted,v_lgnCnt,v_notifyID,v_newNotifyId, v_start_data, v_end_data, v_DTStatus,v_test_QNO,v_test_setNO,v_getFINBEFORETIME,v_getUPLDBEFORETIME,v_test_ques_no;
	public static String v_call_ads_api,v_from_screen,v_push_id,v_log_err,v_push_noti_str,v_push_notiCall,v_remainig_time,
			SelctdLanguage,v_ExStTime,v_ExEndTime,v_SelSubListItem;
	public static float VimeoSeekTime = 0;
	public static int GOptionType, GQuestionJump, GSectionJump, GQuestionTime;
	/**
	 * DomainNm is the value getServer returns when the package matches no case, and getServer
	 * overwrites it on a match. On the same instance, a later unmatched package therefore returns
	 * the host from the previous match. ProjectNM is the value getProjectName returns.
	 */
	String RetService = "", DomainNm = "app.portal.example", ProjectNM = "EduApplet3";
	public static HashMap<String, List<String>> listDataChild,NotificationListDetailChild;
	public static ListView lstView;
	public static boolean v_cnf;

	public static String  v_getEXID, v_getEXNO, v_getEXNM, v_getEXSTDT, v_getEXENDT, v_getCATEGORY, v_getSECTION, v_getSECTIONID, v_getPGTYPE, v_getSDT;
	public static String  v_getEDT, v_getQTIME, v_getEDETAILS, v_getURL, v_getQCNT, v_getDUR, v_getSERVERDATE, v_getFLNM, v_getSTS, v_ApiSERVERDATE;
	public static String v_GVDOLSTID, v_vdochatFatchCall,v_doubtChatFatchCall, vCallIntervalMethod, vCallDoubtIntervalMethod, G_CAT, G_VID, G_VNAME, G_VDESCR, G_VKEY, G_STS, G_VSDT, G_STSTXT, G_VDOCHATSET, G_VDOPLAYERSET, G_PLAYER, G_PLAYERURL;
	public static String test_Instruction;
	public static String  v_SelSubCourseID, v_SelSubCourseNM, v_SelSubTestID, v_SelSubTestNM, v_SelSubVideoID, v_SelSubVideoNM, v_SelSubENoteID, v_SelSubENoteNM, v_SelSubEDocID;
	public static String v_SelSubEDocNM, v_SelSubLinkID, v_SelSubLinkNM, v_SelSubAssignmentID, v_SelSubAssignmentNM, v_SelSubDoubtID, v_SelSubDoubtNM;
	public static String v_Sel_Category, v_ActiveBtn, v_ActiveCourseBtn, v_ActiveTestBtn, v_ActiveVideoBtn, v_ActiveENoteBtn, v_ActiveEDocBtn, v_ActiveLinkBtn;
	public static String v_ActiveAssignmentBtn, v_ActiveDoubtBtn;
	public static String set_ADMINID, set_TESTID, set_VIDEOPLAYER;
	public static FrameLayout frameLayout;
	public static ListView C0SubjectVideoLstView, G0SubjectENoteLstView, H0SubjectEDocLstView, M0SubjectAssignmentLstView, N0SubjectDoubtLstView, U0SubjectCourseLstView;
	public static ListView PopSubjectListView, R0SubjectLinkLstView,messages_view,NotifListView,S0SubTestLstView;
	public static StickyListHeadersListView stickyListView;
	public static GridView gridView;
	public static ExpandableListView expandableListView;

	public static TextView textView1,textView2,txtDntPinMsg,txtLink,txtNoItemsMsg;
	public static EditText editText1,editText2,editText3,editEmail,editMoblie;
	public static Spinner spinner_medium,spinner_class,ddlMonth;
	public static Button btn_1,btn_2,btn_wthot_pin,btnLang1,btnLang2, eduPinsAllot,btnClearTestList;
	public static SwipeRefreshLayout mSwipeRefreshLayout;

	public static Button btnPay,btnPassed,btnActive,btnComing,btnToday,btnPrevWk,btnNxtWk;
	public static ImageButton imgChatPop;
	public static ImageView imgvw_logo;
	public static ProgressDialog progressDialog;
	public static Toast v_Toast;
	public static View view;
	public static ConnectivityManager v_connectivityManager;
	public static ListView listView;
	public static Feedback_StickyListView listViewAdapter;
	public static LinearLayout main_ads_layout,ads_layout;
	public static TableLayout tbl_layout;
	public static LinearLayout.LayoutParams Linerlayout_dispParam;
	public static WebView webView;
	public static LinearLayout memberInfoLayout;

	public static File file_nm;
	/**
	 * Captures the time at which the class is loaded; the shared instance changes only when some
	 * caller modifies it.
	 */
	public static Calendar myCalendar = Calendar.getInstance();
	public static ArrayList<Home_Item> arr_gridArray = new ArrayList<Home_Item>();
	public static Map<Integer,String> map;
	public static Map<Integer,String> map_2;
	/**
	 * ClearAllGlobalVariables clears these maps in place rather than replacing them, so references
	 * held elsewhere stay valid and see the maps empty.
	 */
	public static Map<Integer,List<String>> option_name_list = new HashMap<Integer, List<String>>();
	public static Map<Integer,List<String>> option_id_list = new HashMap<Integer, List<String>>();
	public static Map<String,String> HmpSectionTime = new HashMap<String, String>();
	public static Map<String,String> HmpSectionTimeRes = new HashMap<String, String>();
	public static Map<String,String> HmpSectionTimeTemp = new HashMap<String, String>();

	public static String v_EXSETTINGS, v_SUBID, v_Question, v_INSTR, v_OP1, v_OP2, v_OP3, v_OP4, v_OP5, v_OPLBL1, v_OPLBL2, v_OPLBL3, v_OPLBL4, v_OPLBL5, v_BlkTyp;
	public static String v_AnsKey, v_MATROW, v_OPTID, v_OPTXT, v_CurrentSTS, v_MATCOL, v_CurrentSec, v_SecSubmitted, v_QCOLOR, v_QUESSUB, v_RECVD_API_LABMODE;

	/**
	 * Declared as HashMap but built as LinkedHashMap, so iteration returns entries in insertion
	 * order. Unlike most collections here, ClearAllGlobalVariables does not clear this map.
	 */
	public static HashMap<String, String> data_arr_uploadTest = new LinkedHashMap<String, String>();
	/**
	 * Parallel string lists filled from server data. ClearAllGlobalVariables empties them with
	 * clear() instead of assigning new lists, so every holder of the same list object sees the
	 * emptied state.
	 */
	public static ArrayList<String> v_arr_notid = new ArrayList<String>(),v_arr_foldt = new ArrayList<String>();
	public static ArrayList<String> v_arr_remark = new ArrayList<String>(),v_arr_c1 = new ArrayList<String>();
	public static ArrayList<String> v_arr_c2 = new ArrayList<String>(),v_arr_c3 = new ArrayList<String>();
	public static ArrayList<String> v_arr_Distinctc3 = new ArrayList<String>();
	public static ArrayList<String> v_arr_DistinctCategory = new ArrayList<String>();
	public static ArrayList<String> v_arr_INSTR = new ArrayList<String>();
	public static ArrayList<String> v_arr_1 = new ArrayList<String>();
	public static ArrayList<String> v_arr_2 = new ArrayList<String>();
	public static ArrayList<String> v_arr_3 = new ArrayList<String>();
	public static ArrayList<String> v_arr_4 = new ArrayList<String>();
	public static ArrayList<String> v_arr_5 = new ArrayList<String>();
	public static ArrayList<String> v_arr_6 = new ArrayList<String>();
	public static ArrayList<String> v_arr_EXSTBFDT = new ArrayList<String>();
	public static ArrayList<String> v_arr_EXFINBEFORETIME = new ArrayList<String>();
	public static ArrayList<String> v_arr_EXUPLDBEFORETIME = new ArrayList<String>();
	public static ArrayList<String> v_arr_7 = new ArrayList<String>();
	public static ArrayList<String> v_arr_8 = new ArrayList<String>();
	public static ArrayList<String> v_arr_9 = new ArrayList<String>();
	public static ArrayList<String> v_arr_10 = new ArrayList<String>();
	public static ArrayList<String> v_arr_11 = new ArrayList<String>();
	public static ArrayList<String> v_arr_12 = new ArrayList<String>();
	public static ArrayList<String> v_arr_13 = new ArrayList<String>();
	public static ArrayList<String> v_arr_exNo = new ArrayList<String>();
	public static ArrayList<String> v_arr_subNM = new ArrayList<String>();
	public static ArrayList<String> v_arr_setNO = new ArrayList<String>();
	public static ArrayList<String> v_arr_EXID = new ArrayList<String>();
	public static ArrayList<String> v_arr_ExSettings = new ArrayList<String>();
	public static ArrayList<String> v_arr_SubIDs = new ArrayList<String>();
	public static ArrayList<String> v_arr_BuyTestUrl = new ArrayList<String>();
	public static ArrayList<String> v_arr_EXNM = new ArrayList<String>();
	public static ArrayList<String> v_arr_QNO = new ArrayList<String>();
	public static ArrayList<String> v_arr_TempQNO = new ArrayList<String>();
	public static ArrayList<String> v_arrls_QID = new ArrayList<String>();
	public static ArrayList<String> v_arrls_OPTID = new ArrayList<String>();
	public static ArrayList<String> v_arrls_OPTXT = new ArrayList<String>();
	public static ArrayList<String> v_arrls_OPSTS = new ArrayList<String>();
	public static ArrayList<String> v_arr_COLOR = new ArrayList<String>();
	public static ArrayList<String> v_arr_GID = new ArrayList<String>();
	public static ArrayList<String> v_arr_GVID = new ArrayList<String>();
	public static ArrayList<String> v_arr_GFLAG = new ArrayList<String>();
	public static ArrayList<String> v_arr_GASSDATE = new ArrayList<String>();
	public static ArrayList<String> v_arr_GTIMESTMP = new ArrayList<String>();
	public static ArrayList<String> v_arr_GFORID = new ArrayList<String>();
	public static ArrayList<String> v_arr_GSMID = new ArrayList<String>();
	public static ArrayList<String> v_arr_GFNM = new ArrayList<String>();
	public static ArrayList<String> v_arr_GSNM = new ArrayList<String>();
	public static ArrayList<String> v_arr_GRESPONSE = new ArrayList<String>();
	public static ArrayList<String> v_arr_GRESPACCPT = new ArrayList<String>();
	public static ArrayList<String> v_arr_GRESPTYP = new ArrayList<String>();
	public static ArrayList<String> arr_saved_qid = new ArrayList<String>();
	public static ArrayList<String> arr_saved_ans = new ArrayList<String>();
	public static ArrayList<String> arr_test_id = new ArrayList<String>();
	public static ArrayList<String> ans_txt = new ArrayList<String>();
	public static ArrayList<String> qtime = new ArrayList<String>();
	public static ArrayList<String> qstatus = new ArrayList<String>();
	public static ArrayList<String> arr_SelExSubID = new ArrayList<String>();
	public static ArrayList<String> arr_SelExSubNM = new ArrayList<String>();
	public static ArrayList<String> arr_SetNo = new ArrayList<String>();
	/**
	 * Null until first assigned; ClearAllGlobalVariables replaces both with empty arrays, so after
	 * a reset they are non-null with length 0.
	 */
	public static String[] arr_navMenuTitle;
	public static String[] v_arr_SubString;
	public static TypedArray arr_navMenuIcons;
	public static ArrayList<String> arrls_2 = new ArrayList<String>(),arrls_3 = new ArrayList<String>(),arrls_4 = new ArrayList<String>();
	public static ArrayList<String> arrls_5 = new ArrayList<String>(),arrls_6 = new ArrayList<String>(),arrls_7 = new ArrayList<String>();
	public static ArrayList<String> v_arr_feedback_id = new ArrayList<String>();
	public static ArrayList<String> v_arr_feedback_sts = new ArrayList<String>();
	public static ArrayList<String> v_arr_class = new ArrayList<String>();
	public static ArrayList<String> v_arr_SpinnerCourseValue = new ArrayList<String>();
	public static ArrayList<String> v_arr_SpinnerCourseText = new ArrayList<String>();

	/**
	 * These lists start null, and ClearAllGlobalVariables sets them back to null instead of
	 * emptying them.
	 */
	public static List<String> notifList1TTL,list_1,list_2;
	public static ArrayList<String> v_arr_AllEXID = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllEXNO = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllEXNM = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllEXSTDT = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllEXENDT = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllPGTYPE = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllCATEGORY = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllSECTIONS = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllSECTIONID = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllSDT = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllEDT = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllQTIME = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllEDETAILS = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllURL = new ArrayList<String>();
	public static ArrayList<String> v_arr_URLASSIGNMENT = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllQCNT = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllEXDUR = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllSTS = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllEXSETTINGS = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllDOCFLNM = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllFINBEFORETIME = new ArrayList<String>();
	public static ArrayList<String> v_arr_AllUPLDBEFORETIME = new ArrayList<String>();

	/**
	 * Of these subject lists, ClearAllGlobalVariables clears only the course and test id/name
	 * pairs; the doubt, video, e-note, e-doc, link and assignment lists keep their contents.
	 */
	public static ArrayList<String> v_arr_SUBCOURSEID = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBCOURSENM = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBDOUBTID = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBDOUBTNM = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBVIDEOID = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBVIDEONM = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBENOTEID = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBENOTENM = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBEDOCID = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBEDOCNM = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBLINKID = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBLINKNM = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBTESTID = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBTESTNM = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBASSIGNMENTID = new ArrayList<String>();
	public static ArrayList<String> v_arr_SUBASSIGNMENTNM = new ArrayList<String>();

	public static LinearLayout linearLayout=null,linearLayout1=null,vLinearLayout=null;
	/**
	 * -1 marks that no group position is recorded; ClearAllGlobalVariables restores -1 to both.
	 */
	public static int lastExpandedPosition = -1,Score_groupPosition = -1;
	public static ActionBar actionBar;
	public static AlertDialog.Builder alertDialogBuilder;
	public static int v_type;

	/**
	 * These start as empty lists, but ClearAllGlobalVariables sets both to null, so code that adds
	 * to them after a reset must first assign new lists.
	 */
	public static List<EditText> editTextList = new ArrayList<EditText>();
	public static List<Spinner> spinnerList = new ArrayList<Spinner>();

	public static String v_selDate,v_selAction,v_selContentID,v_selTyp;
	/**
	 * Boxed values start null. ClearAllGlobalVariables sets only v_MAXEXID, to 0 through
	 * autoboxing, and leaves the other three unchanged.
	 */
	public static Integer v_MAXEXID,v_MAXEXIDM,v_DOUBTMAXEXID,v_MAXEXIDA;

	/**
	 * Returns true only when the system reports an active network that is also connected.
	 * getActiveNetworkInfo returns null when no network is active, which gives false. ctx must be
	 * non-null.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Combines the four size helpers into one line, for example Ram: 1.2 GB / 3.5 GB, Internal:
	 * 9.54 GB / 25.3 GB, Version: 29. All four helpers run before any text is built, so an
	 * exception from any of them is caught and printed and the method returns an empty string.
	 */
	public String GetMemoryUsage(Context context)
	{
		String strMemoryUsage = "";

		try {
			String strRamFree="", strRamTotal="",strinternalMemory="",strinternalMemoryTotal="";
			strRamFree = freeRamMemorySize(context);
			strRamTotal = totalRamMemorySize(context);

			strinternalMemory = getAvailableInternalMemorySize();
			strinternalMemoryTotal = getTotalInternalMemorySize();


			// freeRamMemorySize and totalRamMemorySize never return "", so this guard always
			// passes.
			if(!strRamFree.equalsIgnoreCase("") && !strRamTotal.equalsIgnoreCase("")){
				strMemoryUsage = "Ram: "+strRamFree+" / "+strRamTotal;
			}

			// Internal storage is appended after a comma when RAM text already exists, or starts
			// the string otherwise.
			if(!strinternalMemory.equalsIgnoreCase("") && !strinternalMemoryTotal.equalsIgnoreCase("")){
				if(!strMemoryUsage.equalsIgnoreCase("")){
					strMemoryUsage += ", Internal: "+strinternalMemory+" / "+strinternalMemoryTotal;

				}
				else{
					strMemoryUsage = "Internal: "+strinternalMemory+" / "+strinternalMemoryTotal;
				}
			}

			// The platform API level is appended whenever any size text was built.
			if(!strMemoryUsage.equalsIgnoreCase("")){
				strMemoryUsage += ", Version: "+Build.VERSION.SDK_INT;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strMemoryUsage;

	}


	/**
	 * Reads the RAM currently available from ActivityManager and divides by 1024 step by step,
	 * reporting the largest unit whose value exceeds 1. Example: 3,221,225,472 bytes gives
	 * 3,145,728 KB, 3072 MB and 3.0 GB. Terabytes is below 1, so the result is 3 GB, because the
	 * #.## pattern drops trailing zeros.
	 */
	public String freeRamMemorySize(Context context) {

		String s_freeRamMemorySize = "";
		String sizeText="";

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		long availableBytes=0;
		// Below the checked API level availableBytes stays 0, which reaches the last branch and
		// yields 0 Bytes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			availableBytes= mi.availMem;
		}

		double bytes = availableBytes;
		double kilobytes = (bytes / 1024);
		double megabytes = (kilobytes / 1024);
		double gigabytes = (megabytes / 1024);
		double terabytes = (gigabytes / 1024);

		// Rounds to at most two decimals using DecimalFormat's default HALF_EVEN mode and the
		// default locale's decimal separator, so some locales show a comma.
		DecimalFormat precision = new DecimalFormat("#.##");

		// The tests are strict. Exactly 1024 bytes gives kilobytes equal to 1.0, which fails
		// kilobytes > 1, so the result is 1024 Bytes rather than 1 KB.
		if (terabytes > 1) {
			s_freeRamMemorySize=precision.format(terabytes);
			sizeText = s_freeRamMemorySize.concat(" TB");
		} else if (gigabytes > 1) {
			s_freeRamMemorySize=precision.format(gigabytes);
			sizeText = s_freeRamMemorySize.concat(" GB");
		} else if (megabytes > 1) {
			s_freeRamMemorySize=precision.format(megabytes);
			sizeText = s_freeRamMemorySize.concat(" MB");
		} else if (kilobytes > 1) {
			s_freeRamMemorySize=precision.format(kilobytes);
			sizeText = s_freeRamMemorySize.concat(" KB");
		} else {
			s_freeRamMemorySize=precision.format(availableBytes);
			sizeText = s_freeRamMemorySize.concat(" Bytes");
		}
		return sizeText;
	}

	/**
	 * Applies the same scaling as freeRamMemorySize to the total RAM that ActivityManager reports.
	 * A device with 4,294,967,296 bytes yields exactly 4.0 gigabytes and returns 4 GB.
	 */
	public String totalRamMemorySize(Context context) {

		String s_totalRamMemorySize = "";
		String sizeText="";

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		long totalBytes=0;
		// On older API levels totalBytes stays 0, and the result is 0 Bytes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			totalBytes= mi.totalMem;
		}

		double bytes = totalBytes;
		double kilobytes = (bytes / 1024);
		double megabytes = (kilobytes / 1024);
		double gigabytes = (megabytes / 1024);
		double terabytes = (gigabytes / 1024);

		DecimalFormat precision = new DecimalFormat("#.##");

		if (terabytes > 1) {
			s_totalRamMemorySize=precision.format(terabytes);
			sizeText = s_totalRamMemorySize.concat(" TB");
		} else if (gigabytes > 1) {
			s_totalRamMemorySize=precision.format(gigabytes);
			sizeText = s_totalRamMemorySize.concat(" GB");
		} else if (megabytes > 1) {
			s_totalRamMemorySize=precision.format(megabytes);
			sizeText = s_totalRamMemorySize.concat(" MB");
		} else if (kilobytes > 1) {
			s_totalRamMemorySize=precision.format(kilobytes);
			sizeText = s_totalRamMemorySize.concat(" KB");
		} else {
			s_totalRamMemorySize=precision.format(totalBytes);
			sizeText = s_totalRamMemorySize.concat(" Bytes");
		}

		return sizeText;
	}

	/**
	 * Measures the space available to apps on the data partition with StatFs, as available block
	 * count times block size, then scales by 1024 like the RAM helpers. Example: 2,500,000 blocks
	 * of 4096 bytes is 10,240,000,000 bytes, which is 9765.625 MB or about 9.5367 GB, formatted as
	 * 9.54 GB.
	 */
	public static String getAvailableInternalMemorySize() { 
		String value = "";
		File path = Environment.getDataDirectory(); 
		StatFs stat = new StatFs(path.getPath());
		long blockSize,availableBlocks;

		// From API 18 the long getters are used; older levels use the int getters, whose results
		// are widened to long when assigned.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){ 
			blockSize = stat.getBlockSizeLong(); 
			availableBlocks = stat.getAvailableBlocksLong(); 
		} 
		else { 
			blockSize = stat.getBlockSize(); 
			availableBlocks = stat.getAvailableBlocks(); 
		}

		// Both factors are longs, so large partitions do not overflow int arithmetic.
		long bytesAvailable = availableBlocks * blockSize;
		double bytes = bytesAvailable;
		double kilobytes = (bytes / 1024);
		double megabytes = (kilobytes / 1024);
		double gigabytes = (megabytes / 1024);
		double terabytes = (gigabytes / 1024);

		DecimalFormat precision = new DecimalFormat("#.##");

		if (terabytes > 1) {
			value=precision.format(terabytes);
			value = value.concat(" TB");
		} else if (gigabytes > 1) {
			value=precision.format(gigabytes);
			value = value.concat(" GB");
		} else if (megabytes > 1) {
			value=precision.format(megabytes);
			value = value.concat(" MB");
		} else if (kilobytes > 1) {
			value=precision.format(kilobytes);
			value = value.concat(" KB");
		} else {
			value=precision.format(bytesAvailable);
			value = value.concat(" Bytes");
		}

		return value;
	} 
	
	/**
	 * Works like getAvailableInternalMemorySize but uses the partition's total block count, so the
	 * result is the full size of the data partition rather than its free space.
	 */
	public static String getTotalInternalMemorySize() { 
		String value = "";
		File path = Environment.getDataDirectory(); 
		StatFs stat = new StatFs(path.getPath());
		long blockSize,totalBlocks;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){ 
			blockSize = stat.getBlockSizeLong(); 
			totalBlocks = stat.getBlockCountLong(); 
		} 
		else { 
			blockSize = stat.getBlockSize(); 
			totalBlocks = stat.getBlockCount(); 
		}

		// Both factors are longs, so the product cannot wrap at the int range.
		long bytesTotal = totalBlocks * blockSize;

		double bytes = bytesTotal;
		double kilobytes = (bytes / 1024);
		double megabytes = (kilobytes / 1024);
		double gigabytes = (megabytes / 1024);
		double terabytes = (gigabytes / 1024);

		DecimalFormat precision = new DecimalFormat("#.##");

		if (terabytes > 1) {
			value=precision.format(terabytes);
			value = value.concat(" TB");
		} else if (gigabytes > 1) {
			value=precision.format(gigabytes);
			value = value.concat(" GB");
		} else if (megabytes > 1) {
			value=precision.format(megabytes);
			value = value.concat(" MB");
		} else if (kilobytes > 1) {
			value=precision.format(kilobytes);
			value = value.concat(" KB");
		} else {
			value=precision.format(bytesTotal);
			value = value.concat(" Bytes");
		}
		return value;
	}
	
	/**
	 * Maps an application package name to the server host to use, and several package names share
	 * one host. A null pkg throws NullPointerException from the string switch, and this method
	 * does not catch it.
	 */
	public String getServer(String pkg)
	{
		// Cases in a string switch compare with equals, so matching is exact and case-sensitive; a
		// package differing only in letter case matches no case.
		switch (pkg)
		{
		case "eduapplet.mkclearning":
		case "eduapplet.mkctestprep":
		case "eduapplet.mkclearningapp":
			DomainNm = "erp-client.example";
			break;
		case "eduapplet.centuriondefenceacademystudentsapp":
			DomainNm = "exam.academy-client.example";
			break;
		case "eduapplet.sarvottamlive":
			DomainNm = "live-client.example";
			break;
		case "eduapplet.bmpc":
			DomainNm = "203.0.113.10";
			break;
		case "eduapplet.eimtihan":
			DomainNm = "203.0.113.11";
			break;
		case "eduapplet.scoreplus":
			DomainNm = "c194.portal.example";
			break;
		case "eduapplet.tirumalaproactive":
			DomainNm = "c2216.portal.example";
			break;
		case "eduapplet.classicneet":
			DomainNm = "c2353.portal.example";
			break;
		case "eduapplet.tacman":
		case "eduapplet.auraquizpad":
			DomainNm = "203.0.113.12";
			break;
		case "eduapplet.kesharresidents":
			DomainNm = "c110.portal.example";
			break;
		case "eduapplet.ushadeep":
		case "eduapplet.ushadeeplucknow":
			DomainNm = "c303.portal.example";
			break;
		case "eduapplet.theforcesfoundation":
			DomainNm = "c460.portal.example";
			break;
		case "eduapplet.anapharmacyeducation":
			DomainNm = "c542.portal.example";
			break;
		case "eduapplet.svscompetitiveclasses":
			DomainNm = "c564.portal.example";
			break;
		case "eduapplet.rjvisionlearningapp":
			DomainNm = "c647.portal.example";
			break;
		case "eduapplet.gtest":
		case "eduapplet.gtest.org":
			DomainNm = "c1361.portal.example";
			break;
		case "eduapplet.dimensionscoachingcenter":
			DomainNm = "c1628.portal.example";
			break;
		case "eduapplet.kotacloud":
			DomainNm = "c1781.portal.example";
			break;
		case "eduapplet.inspirelearning":
			DomainNm = "c1779.portal.example";
			break;
		case "eduapplet.sasieduapp":
			DomainNm = "c1860.portal.example";
			break;
		case "eduapplet.universe.kerala":
			DomainNm = "c1881.portal.example";
			break; 
		case "eduapplet.smartachievers":
			DomainNm = "c2139.portal.example";
			break; 
		case "eduapplet.clatgurukulonlineclasses":
			DomainNm = "c2156.portal.example";
			break; 

		}
		return DomainNm;
	}

	/**
	 * Returns a fixed namespace string, the same on every call and for every instance.
	 */
	public String getNAMESPACE() {
		return ("http://tempuri.org/");
	}

	/**
	 * Returns this instance's ProjectNM for any package and token passed in.
	 */
	public String getProjectName(String pkg,String Token) {
		return ProjectNM;
	}

	/**
	 * Returns an empty string when the service named by rtnTxt may be used, and an error message
	 * otherwise. A v_TKALL of ALL, in any letter case, allows every service. Otherwise rtnTxt must
	 * occur inside v_ACTSERVICE. With v_ACTSERVICE set to A,L, an rtnTxt of L is found and
	 * allowed. An rtnTxt of V is not found, and because the whole string equals A,L it gets the
	 * guest message.
	 */
	public String checkLMSServicesAct(String pageTyp, String rtnTxt){
		String dd = "";

		String actService = v_ACTSERVICE;
		String takeAll = v_TKALL;
		// The null test comes first, so a missing v_TKALL falls through to the active-service
		// check instead of throwing.
		if(takeAll!=null && !takeAll.isEmpty() && !takeAll.equalsIgnoreCase("") && takeAll.equalsIgnoreCase("ALL"))
		{
			dd = "";
		}
		else if (actService.indexOf(rtnTxt)<0) {
			// Reaching this point needs v_ACTSERVICE to be non-null. indexOf matches substrings,
			// so a one-letter code is found inside any longer string containing that letter. Only
			// an active-service string equal to A,L, ignoring case, gets the guest payment
			// message; any other string gets the generic one.
			if (v_ACTSERVICE.equalsIgnoreCase("A,L")) {
				dd = "Service Deactivated for Guest User, Please proceed with payment through Pay Online Service.";
			} else {
				dd = "Service not activated";
			}
		} else
		{
			dd="";
		}
		return dd;
	}

	/**
	 * Returns true only for the two package names listed, and false for any other name. A null
	 * name throws inside the switch; the exception is caught, so null also returns false.
	 */
	public Boolean CheckAllocatedItemClient(String v_ProgCom){
		Boolean Item_Alloted = false;
		try{
			switch (v_ProgCom){
				case "eduapplet.ushadeep":
				case "eduapplet.icdkollam":
					Item_Alloted = true;
					break;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return Item_Alloted;
	}

	// Returns the current time text when the given time lies outside two minutes of now, otherwise "false".
	public String VALIDATETIME(String getExcDt){

		String ExCheckStatus = "false";
		try {

			Date currentTime = null, currentTimeAdded = null,currentTimeDdeducted = null,invokedDatetimeAfter=null;

			// The pattern holds minutes but no seconds, so the parsed time has zero seconds while
			// the bounds keep the current seconds; the returned current time text uses the same
			// pattern.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");

			Calendar asd = Calendar.getInstance();
			long HoursLong = asd.getTimeInMillis();

			currentTime = Calendar.getInstance().getTime();
			String currentTimeText = sdf.format(currentTime);

			// Null or empty input sets the current time text as the result. The parse below then
			// fails on that input and the exception is caught, so the current time text is
			// returned.
			if(getExcDt==null || getExcDt.equalsIgnoreCase("") || getExcDt.isEmpty()){
				ExCheckStatus = currentTimeText;
			}

			asd.getTime();

			// The bounds are now minus and plus 120,000 ms. Example: at 10:30:20 a given time of
			// 10:28 is at or before the lower bound 10:28:20, so the current time text is
			// returned. A given time of 10:31 lies between the bounds and leaves the result false.
			long Hm = HoursLong - 2*60000;
			currentTimeDdeducted = new Date(Hm);

			long HA = HoursLong + 2*60000;
			currentTimeAdded = new Date(HA);

			// A non-empty string that cannot be parsed as dd-MM-yyyy HH:mm throws ParseException,
			// which is caught, so such input returns false.
			invokedDatetimeAfter = sdf.parse(getExcDt);

			if(currentTimeDdeducted.compareTo(invokedDatetimeAfter) >= 0)
			{
				return currentTimeText;
			}
			if(currentTimeAdded.compareTo(invokedDatetimeAfter) <= 0)
			{
				return currentTimeText;
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return ExCheckStatus;
	}

	/**
	 * Writes the name and reference id into tv only when both v_sname and v_REFID are non-empty;
	 * for example, Student and 1001 give Student [ 1001 ]. If either is null, the first
	 * equalsIgnoreCase call on it throws, the exception is caught, and tv keeps its previous text.
	 */
	public void MemberInfo(TextView tv) {
		try {
			String Sname="",Mid="";
			Sname = v_sname;
			Mid = v_REFID;

			if(!(Sname.equalsIgnoreCase("")) && !(Sname.isEmpty()) && !(Sname ==null)){
				if(!(Mid.equalsIgnoreCase("")) && !(Mid.isEmpty()) && !(Mid ==null)){
					String v_Concat = Sname + " [ " + Mid + " ]";
					tv.setText(v_Concat);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reformats a yyyy-MM-dd HH:mm string as dd-MMM-yy HH:mm, where MMM is the short month name in
	 * the default locale. Returns null when parsing fails. A null argument throws
	 * NullPointerException, which the ParseException handler does not catch.
	 */
	public String ConvertDateTimeFormat(String dtStart) {

		String newStrDate = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat newFormat = new SimpleDateFormat("dd-MMM-yy HH:mm");

		try {
			// SimpleDateFormat is lenient by default, and parse stops reading at the end of the
			// pattern, so out-of-range fields roll over into the next unit and trailing text is
			// ignored.
			Date date = format.parse(dtStart);
			newStrDate = newFormat.format(date);
			return newStrDate;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return  newStrDate;

	}

	/**
	 * Performs the same conversion for date-only strings, from dd/MM/yyyy to dd-MMM-yy; the yy
	 * output keeps only the last two digits of the year.
	 */
	public String ConvertDateFormat(String dtStart) {

		String newStrDate = null;
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat newFormat = new SimpleDateFormat("dd-MMM-yy");

		try {
			Date date = format.parse(dtStart);
			newStrDate = newFormat.format(date);
			return newStrDate;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return  newStrDate;
	}

	/**
	 * Generalises the two converters above with patterns supplied by the caller. An invalid
	 * pattern makes the SimpleDateFormat constructor throw IllegalArgumentException, which escapes
	 * because only ParseException is caught.
	 */
	public String ConvertSpecificDateFormat(String dtStart,String inputformat,String outputformat) {

		String newStrDate = null;
		SimpleDateFormat format = new SimpleDateFormat(inputformat);
		SimpleDateFormat newFormat = new SimpleDateFormat(outputformat);

		try {
			Date date = format.parse(dtStart);
			newStrDate = newFormat.format(date);
			return newStrDate;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return  newStrDate;

	}

	/**
	 * Shows a non-cancelable alert for a server status code and acts when OK is pressed.
	 * USERPASSFAILED, the three VERSIONUPDATE codes, DEVICEMISMATCHED and FORCELOGOUT get their
	 * own texts, and any other code gets the generic login-again text. On OK, every code except
	 * VERSIONUPDATEWITHOUTLOGOUT first runs CleanDevice. The two suffixed VERSIONUPDATE codes then
	 * open the store page and exit. All other codes, plain VERSIONUPDATE included, open
	 * Z0_UserPin.
	 */
	public void CallLogOut(String s_msg){

		try
		{
			// Read before the dialog is shown, ahead of CleanDevice, which the OK handler may run
			// and which clears the user_data preferences and reassigns sharedPreferences.
			String pkgNm = sharedPreferences.getString("packageName", "");
			String responseMstr = "There seems to be a change in your Account Services/Status/Device. You are required to Login again.";
			if(s_msg.equalsIgnoreCase("USERPASSFAILED")){
				responseMstr = "Invalid Credentials!";
			}
			else if(s_msg.equalsIgnoreCase("VERSIONUPDATE") || s_msg.equalsIgnoreCase("VERSIONUPDATEWITHOUTLOGOUT") || s_msg.equalsIgnoreCase("VERSIONUPDATEWITHLOGOUT")){
				responseMstr = "You are required to Update to Latest Version to keep using this App.";
			}
			else if(s_msg.equalsIgnoreCase("DEVICEMISMATCHED")){
				responseMstr = "Account is in use on another Device. Please Contact Admin.";
			}
			else if(s_msg.equalsIgnoreCase("FORCELOGOUT")){
				responseMstr = "You are required to Login again.";
			}

			// Copied into final locals so the anonymous click listener can capture them.
			final String responseMsg = s_msg;
			final String packageName = pkgNm;

			// Relies on the static context being set; any exception while building or showing the
			// dialog is caught and printed, and no dialog appears.
			new AlertDialog.Builder(Y_SystemInfo.context)
					.setTitle("Validation Alert")
					.setMessage(responseMstr)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									try {
										// CleanDevice runs before either navigation, so stored
										// data is gone before the next screen starts; a failure
										// there is printed and navigation still goes ahead.
										if(!responseMsg.equalsIgnoreCase("VERSIONUPDATEWITHOUTLOGOUT"))
											CleanDevice();
									}
									catch (Exception e) {
										e.printStackTrace();
									}
									if(responseMsg.equalsIgnoreCase("VERSIONUPDATEWITHOUTLOGOUT") || responseMsg.equalsIgnoreCase("VERSIONUPDATEWITHLOGOUT"))
									{
										try {
											// Tries the market: URI first. If no app handles it,
											// the ActivityNotFoundException leads to the web store
											// URL instead.
											Y_SystemInfo.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
										} catch (ActivityNotFoundException anfe) {
											Y_SystemInfo.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
										}
										// System.exit ends the process right after the store
										// activity is requested, so for these two codes the app
										// does not continue running.
										System.exit(0);
									}
									else {
										// All other codes go to Z0_UserPin, started from the
										// static context.
										Y_SystemInfo.context.startActivity(new Intent(Y_SystemInfo.context, Z0_UserPin.class));
									}
								}
							})
					.show();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Shows a non-cancelable alert with s_msg as its title and s_content as its body. The OK
	 * listener is empty, so pressing OK only dismisses the dialog.
	 */
	public void SHOWALERT(String s_msg,String s_content){

		try{
			new AlertDialog.Builder(Y_SystemInfo.context)
					.setTitle(s_msg)
					.setMessage(s_content)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							})
					.show();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Logs the user out locally. It clears every key in the user_data preferences, resets three
	 * login fields, and drops every table listed in sqlite_master except the two excluded by name.
	 * sqLiteDatabase and context must be set; an exception raised before the inner try is only
	 * printed.
	 */
	public void CleanDevice() {

		try{
			// SQLite's internal tables cannot be dropped, so the query excludes them by name;
			// type='table' limits the result to tables, leaving out indexes and views.
			Cursor c = sqLiteDatabase.rawQuery("SELECT name FROM sqlite_master WHERE name NOT IN ('sqlite_master', 'sqlite_sequence') AND type='table'",null);
			try {
				// Reassigns the shared sharedPreferences field to the user_data file before
				// editing it.
				sharedPreferences = context .getSharedPreferences("user_data", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("loggedin", "");
				// The Editor applies clear before any puts in the same commit, so this first
				// commit keeps loggedin as an empty string; the following clear().commit() on the
				// same editor then removes that key too.
				editor.clear();
				editor.commit();
				editor.clear().commit();

				v_text_1 = ""; v_st_name = null; v_mid = null;

				// Names are collected into a list before any table is dropped, so the cursor is
				// not read while the schema it lists is changing. The finally below closes the
				// cursor whether or not the wipe succeeded.
				List<String> tableList = new ArrayList<String>();

				while(c.moveToNext())
					tableList.add(c.getString(0));

				// Table names come from sqlite_master itself and are quoted in the DROP statement;
				// IF EXISTS keeps a table that is already gone from raising an error.
				for(String table : tableList)
					sqLiteDatabase.execSQL("DROP TABLE IF EXISTS '"+table+"'");
			}
			catch(Exception e) {	e.printStackTrace();	}

			finally {	c.close();	}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the exid of the last row that the cursor yields among testlist rows whose sts is
	 * LOCKED or SUBMITTED. The query has no ORDER BY, so which row comes last follows SQLite's row
	 * order. Returns an empty string when no row matches or when the query fails, for example
	 * after CleanDevice has dropped testlist.
	 */
	public String GetLockedExid(){

		String ExId = "";
		try {
			// The status list is matched case-sensitively by SQLite's IN, so only the exact
			// upper-case values LOCKED and SUBMITTED count.
			Cursor fp = sqLiteDatabase.rawQuery("Select exid from testlist where sts in('LOCKED','SUBMITTED') ", null);
			if (fp.getCount() > 0) {

				fp.moveToFirst();
				while (!fp.isAfterLast()) {
					ExId = fp.getString(fp.getColumnIndex("exid"));
					fp.moveToNext();
				}
			} else {
				fp.close();
			}

			fp.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return ExId;
	}

	/**
	 * Resets session fields to their start values. Ints go to 0, except v_radio_id, which goes to
	 * 1, and the two positions, which go to -1. Most strings go to null, except
	 * v_RECVD_API_LABMODE, which goes to FALSE. Flags go to false, and collections are cleared in
	 * place. View references, context, sharedPreferences and sqLiteDatabase are left untouched, so
	 * a screen can keep using them after the reset.
	 */
	public void ClearAllGlobalVariables() {

		try {

			v_callNotify = 0;
			v_callNotServ = 0;
			v_swipNotSer = 0;
			DoubtChatResp = null;
			VdoChatResp = null;
			resolution = null;
			issueID = null;
			v_cid = 0;
			v_type = 0;
			v_radio_id = 1;
			v_test_attempted = 0;
			v_i = 0;
			v_btnClick = 0;
			v_user_typ = 0;
			v_test_Qqnt = 0;
			v_arLenCount = 0;
			v_cntActivity = 0;
			v_cntPending = 0;
			v_getQCount = 0;
			QzPad_Act = null;
			QzPad_TestIds = null;
			QzPad_OnlyTestId = null;
			LockedEXID = null;
			v_CourseID = null;

			v_ERRNUM = null;
			v_landHome = null;
			v_HOMESECTION = null;
			v_updtSubTtlNOTIFICATION = null;
			v_updtSubTtlCOURSE = null;
			v_updtSubTtlVIDEO = null;
			v_updtSubTtlENOT = null;
			v_updtSubTtlEDOC = null;
			v_updtSubTtlLINK = null;
			v_updtSubTtlLIVECLASS = null;
			v_updtSubTtlASSIGNMENTS = null;
			v_updtSubTtlDOUBT = null;
			v_updtSubTtlRESULT = null;
			v_updtSubTtlTEST = null;
			v_updtSubTtlLSCORE = null;
			v_updtSubTtlHELPDESK = null;
			v_updtSubTtlFEEDBACK = null;
			v_updtSubTtlPROFILE = null;
			v_updtSubTtlACCOUNTS = null;
			v_updtSubTtlATTENDANCE = null;
			v_pin = null;
			v_pass = null;
			v_devID = null;
			v_LOGEXPDT = null;
			v_response_home = null;
			v_responseInofMatter = null;
			v_responsePkgDetail = null;
			v_responseNotification = null;
			v_response_str = null;
			v_responseValidContent = null;
			v_responseTestStatus=null;
			v_responseAllData = null;
			v_responseAllTest = null;
			v_responseSubjectCourse = null;
			v_responseSubjectTest = null;
			v_VdoStsResponse_str = null;
			v_VdoChatStsResponse = null;
			v_VdoChatResponses = null;
			v_retMsg = null;
			v_ENQUIRY = null;
			v_CNAME = null;
			v_RCDCNT = null;
			v_CIDCNT = null;

			v_mob_no = null;
			v_appVersion = null;
			v_response_str_ads = null;

			v_LABMODE = null;
			v_st_name = null;
			v_s1NM = null;
			v_s2NM = null;
			v_s3C1N = null;
			v_vcode = null;
			v_entered_vcode = null;
			v_mid = null;
			v_REFID = null;
			v_MCODE = null;
			v_TOKEN = null;
			v_sname = null;
			v_SCOURSENM = null;
			v_mod_id = null;
			v_call_api = null;
			v_callAllApi = null;
			v_call_notSer_api = null;
			v_moduleNM = null;
			paysts = null;
			payurl = null;
			admcrdSts = null;
			admcrdUrl = null;
			v_ver_msg = null;
			v_appName = null;
			v_SHOWSERVICE = null;
			v_ACTSERVICE = null;
			v_LRNSCOREURL = null;
			v_package_name = null;
			v_msg = null;
			v_loger = null;
			v_label_cap = null;
			v_txtAccept = null;
			v_txtEnter = null;
			v_USRFLD = null;
			v_SERVERIP = null;
			v_ISADDMENHOST = null;
			v_logo = null;
			v_theme = null;
			applogo = null;
			v_error = null;
			v_media_path = null;
			v_hlp_alt_ttl = null;

			v_base64_img = null;
			v_CallSubjectApiSwip = null;
			v_text_1 = null;
			v_text_2 = null;
			v_text_3 = null;

			v_API_KEY = null;
			v_videoId = null;
			v_VideoNm = null;
			v_VideoDesc = null;
			v_avid = null;
			v_feedback_id = null;
			actTxt = null;
			btnNm = null;
			v_url_address = null;
			v_type_msg = null;
			v_test_name = null;
			v_test_id = null;
			v_test_no = null;
			v_test_type = null;
			v_getTestDuration = null;
			v_test_duration = null;
			test_attempted = null;
			v_lgnCnt = null;
			v_notifyID = null;
			v_newNotifyId = null;
			v_start_data = null;
			v_end_data = null;
			v_DTStatus = null;
			v_test_QNO = null;
			v_test_setNO = null;
			v_getFINBEFORETIME = null;
			v_getUPLDBEFORETIME = null;
			v_test_ques_no = null;

			v_call_ads_api = null;
			v_from_screen = null;
			v_push_id = null;
			v_log_err = null;
			v_push_noti_str = null;
			v_push_notiCall = null;
			v_remainig_time = null;
			SelctdLanguage = null;

			v_ExStTime = null; 
			v_ExEndTime = null;  
			v_SelSubListItem = null;

			v_getEXID = null;
			v_getEXNO = null;
			v_getEXNM = null;
			v_getEXSTDT = null;
			v_getEXENDT = null;
			v_getCATEGORY = null;
			v_getSECTION = null;
			v_getSECTIONID = null;
			v_getPGTYPE = null;
			v_getSDT = null;
			v_getEDT = null;
			v_getQTIME = null;
			v_getEDETAILS = null;
			v_getURL = null;
			v_getQCNT = null;
			v_getDUR = null;
			v_getSERVERDATE = null;
			v_getFLNM = null;
			v_getSTS = null;
			v_ApiSERVERDATE = null;
			v_GVDOLSTID = null;
			v_vdochatFatchCall = null;
			v_doubtChatFatchCall = null;
			vCallIntervalMethod = null;

			G_CAT = null;
			G_VID = null;
			G_VNAME = null;
			G_VDESCR = null;
			G_VKEY = null;
			G_STS = null;
			G_VSDT = null;
			G_STSTXT = null;
			G_VDOCHATSET = null;
			G_VDOPLAYERSET = null;
			G_PLAYERURL = null;
			test_Instruction = null;

			v_SelSubCourseID = null;
			v_SelSubCourseNM = null;
			v_SelSubTestID = null;
			v_SelSubTestNM = null;
			v_Sel_Category = null;
			v_ActiveBtn = null;
			v_ActiveCourseBtn = null;
			v_ActiveTestBtn = null;

			WebViewSub = null;
			WebViewUrl_address = null;
			set_ADMINID = null;
			set_TESTID = null;
			set_VIDEOPLAYER = null;

			v_resErr = false;
			StoragePerm = false;
			IsActiveQueTime = false;
			IsActiveSecTime = false;

			// Empty arrays rather than null, so length checks on these after a reset give 0
			// instead of throwing.
			arr_navMenuTitle = new String[] {};
			v_arr_SubString = new String[] {};
			arr_gridArray.clear();
			option_name_list.clear();
			option_id_list.clear();
			HmpSectionTime.clear();
			HmpSectionTimeRes.clear();
			HmpSectionTimeTemp.clear();
			GOptionType =0;
			GQuestionJump =0;
			GSectionJump =0;
			GQuestionTime =0;

			v_EXSETTINGS = null;
			v_SUBID = null;
			v_Question = null;
			v_INSTR = null;
			v_OP1 = null;
			v_OP2 = null;
			v_OP3 = null;
			v_OP4 = null;
			v_OP5 = null;
			v_OPLBL1 = null;
			v_OPLBL2 = null;
			v_OPLBL3 = null;
			v_OPLBL4 = null;
			v_OPLBL5 = null;
			v_BlkTyp = null;

			v_AnsKey = null;
			v_MATROW = null;
			v_OPTID = null;
			v_OPTXT = null;
			v_CurrentSTS = null;
			v_MATCOL = null;
			v_CurrentSec = null;
			v_SecSubmitted = null;
			v_QCOLOR = null;

			v_QUESSUB = null;
			// The only string reset to a non-null value; code comparing it after a reset sees
			// FALSE.
			v_RECVD_API_LABMODE="FALSE";

			// map and map_2 become null rather than empty, so callers must create new maps before
			// putting entries.
			map = null;
			map_2 = null;

			v_arr_notid.clear();  v_arr_foldt.clear();
			v_arr_remark.clear();  v_arr_c1.clear();
			v_arr_c2.clear();  v_arr_c3.clear();
			v_arr_Distinctc3.clear();
			v_arr_DistinctCategory.clear();
			v_arr_INSTR.clear();
			v_arr_1.clear(); v_arr_2.clear();
			v_arr_3.clear();  v_arr_4.clear();
			v_arr_5.clear();  v_arr_6.clear();
			v_arr_EXSTBFDT.clear();
			v_arr_EXFINBEFORETIME.clear();
			v_arr_EXUPLDBEFORETIME.clear();
			v_arr_7.clear();  v_arr_8.clear();
			v_arr_9.clear();  v_arr_10.clear();
			v_arr_11.clear(); v_arr_12.clear();
			v_arr_13.clear(); v_arr_exNo.clear();
			v_arr_subNM.clear(); v_arr_setNO.clear();
			v_arr_EXID.clear(); v_arr_ExSettings.clear();
			v_arr_SubIDs.clear(); v_arr_BuyTestUrl.clear();
			v_arr_EXNM.clear(); v_arr_QNO.clear();
			v_arr_TempQNO.clear();
			v_arrls_QID.clear(); v_arrls_OPTID.clear();
			v_arrls_OPTXT.clear(); v_arrls_OPSTS.clear();
			v_arr_COLOR.clear(); v_arr_GID.clear();
			v_arr_GVID.clear(); v_arr_GFLAG.clear();
			v_arr_GASSDATE.clear(); v_arr_GTIMESTMP.clear();
			v_arr_GFORID.clear();  v_arr_GSMID.clear();
			v_arr_GFNM.clear();  v_arr_GSNM.clear();

			v_arr_GRESPONSE.clear();
			v_arr_GRESPACCPT.clear();

			arr_saved_qid.clear(); arr_saved_ans.clear();
			arr_test_id.clear();   ans_txt.clear();
			qtime.clear();          qstatus.clear();

			arr_SelExSubID.clear(); arr_SelExSubNM.clear();
			arr_SetNo.clear();
			arrls_2.clear(); arrls_3.clear();
			arrls_4.clear(); arrls_5.clear();
			arrls_6.clear(); arrls_7.clear();

			v_arr_feedback_id.clear(); v_arr_feedback_sts.clear();

			v_arr_class.clear();  
			v_arr_SpinnerCourseValue.clear();  v_arr_SpinnerCourseText.clear();


			v_arr_AllEXID.clear();  v_arr_AllEXNO.clear();
			v_arr_AllEXNM.clear();  v_arr_AllEXSTDT.clear();
			v_arr_AllEXENDT.clear();  v_arr_AllPGTYPE.clear();
			v_arr_AllCATEGORY.clear(); v_arr_AllSECTIONS.clear();
			v_arr_AllSECTIONID.clear();  v_arr_AllSDT.clear();
			v_arr_AllEDT.clear();  v_arr_AllQTIME.clear();
			v_arr_AllEDETAILS.clear();  v_arr_AllURL.clear();
			v_arr_AllQCNT.clear(); v_arr_AllEXDUR.clear();
			v_arr_AllSTS.clear(); v_arr_AllEXSETTINGS.clear();
			v_arr_AllDOCFLNM.clear(); v_arr_AllFINBEFORETIME.clear();
			v_arr_AllUPLDBEFORETIME.clear();

			v_arr_SUBCOURSEID.clear();  v_arr_SUBCOURSENM.clear();
			v_arr_SUBTESTID.clear(); v_arr_SUBTESTNM.clear();

			v_selDate = null; v_selAction = null; v_selContentID = null; v_selTyp = null;
			v_MAXEXID = 0;

			list_1 = null; list_2 = null; notifList1TTL = null;
			listDataChild = null;NotificationListDetailChild = null;

			lastExpandedPosition = -1; Score_groupPosition = -1;

			editTextList = null; spinnerList = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Deletes the stored item with the given id; returns whether it existed.
	public boolean CheckExistingRecord(String itemTyp, String strID) {
		// Maps the item type to its table. Any other value, DOUBT for example, leaves Tablenm
		// empty, so the query has no table name and rawQuery throws; a null itemTyp throws in the
		// switch. The catch then returns false in both cases.
		String Tablenm = "";
		boolean chkRec = true;
		Cursor c = null;
		try {
			switch (itemTyp) {
			case "COURSE":
				Tablenm = "courselist";
				break;
			case "TEST":
				Tablenm = "testlist";
				break;
			case "VIDEO":
				Tablenm = "videolist";
				break;
			case "ENOT":
				Tablenm = "enotelist";
				break;
			case "EDOC":
				Tablenm = "edoclist";
				break;
			case "LINK":
				Tablenm = "linklist";
				break;
			case "ASSIGNMENTS":
				Tablenm = "assignmentlist";
				break;
			default:
				break;
			}

			// Only the fixed table names from the switch are concatenated into the SQL; the id is
			// bound as a parameter in both the select and the delete.
			String Query = "select * from " + Tablenm + " where exid=? ";

			String Query_DELETE = "delete from " + Tablenm + " where exid=? ";

			c = sqLiteDatabase.rawQuery(Query, new String[]{strID});

			// Any matching row counts. The delete then removes every row with that exid, and the
			// method returns true. chkRec starts true, so only the no-row and exception paths
			// change it.
			if (c.getCount() > 0) {
				sqLiteDatabase.execSQL(Query_DELETE, new Object[]{strID});
			}else {
				chkRec = false;
			}

			c.close();
		}

		catch (Exception e) {
			// Any failure, such as a missing table after CleanDevice, reports false, the same
			// result as an id that has no stored row.
			chkRec = false;
			e.printStackTrace();
		}

		return chkRec;
	}

}
