/*
 * Builds the addresses and names needed to call a SOAP web service. Each URL getter first asks
 * Y_SystemInfo.Serv_Name for the current host (keyed by the package name) and project (keyed by
 * package name and app version), stores both in the two fields, then joins them after the https
 * scheme with the service file and, for all but getURL, an operation segment. getNAMESPACE,
 * getSOAP_ACTION and getMETHOD_NAME need no lookup: the last two turn a known operation name into
 * its prefixed action or its bare name, and give an empty string for any name they do not list.
 */
package quavadex.ProgramFiles;

/**
 * Keeps no state beyond the two fields, and every URL getter rewrites both before use, so a fresh
 * instance returns the same URLs as a long-lived one.
 */
public class Y_Api_File {
	/**
	 * Host part of each built URL. Its starting value is replaced on the first URL getter call, so
	 * it shows only if another class in the package reads the field before any getter runs.
	 */
	String DomainNm="app.eduportal.example";
	/**
	 * Path segment after the host. Like DomainNm it is rewritten on every URL getter call, here
	 * from both the package name and the app version, so a changed Y_SystemInfo.v_appVersion takes
	 * effect on the next call without a new instance.
	 */
	String ProjectName="EduApplet3";
	/**
	 * Returns the service base with no operation segment; every other URL getter returns this same
	 * prefix plus a slash and an operation name, each repeating the two lookups and the
	 * concatenation.
	 */
	public String getURL()
	{
		// Looked up again on each call rather than cached, so the result follows whatever
		// Y_SystemInfo holds at that moment. If a lookup returns null, string concatenation puts
		// the text null into the URL.
		DomainNm=Y_SystemInfo.Serv_Name.getServer(Y_SystemInfo.v_package_name);
		ProjectName=Y_SystemInfo.Serv_Name.getProjectName(Y_SystemInfo.v_package_name,Y_SystemInfo.v_appVersion);
		// Parts are joined with single slashes: for a host value h and project value p the result
		// addresses the path /p/UserDetails.asmx on host h over https.
		return "https://"+DomainNm+"/"+ProjectName+"/UserDetails.asmx";
	}
	/**
	 * Appends CandPhotoSave2061, which is also a case in getSOAP_ACTION and getMETHOD_NAME, so
	 * this endpoint and its SOAP action name agree.
	 */
	public String get_UploadProfilePic()
	{
		DomainNm=Y_SystemInfo.Serv_Name.getServer(Y_SystemInfo.v_package_name);
		ProjectName=Y_SystemInfo.Serv_Name.getProjectName(Y_SystemInfo.v_package_name,Y_SystemInfo.v_appVersion);
		return "https://"+DomainNm+"/"+ProjectName+"/UserDetails.asmx/CandPhotoSave2061";
	}

	/**
	 * Appends CandTestPhotoSave2061, which neither switch lists, so getSOAP_ACTION and
	 * getMETHOD_NAME both return an empty string for that name.
	 */
	public String get_UploadTestPic()
	{
		DomainNm=Y_SystemInfo.Serv_Name.getServer(Y_SystemInfo.v_package_name);
		ProjectName=Y_SystemInfo.Serv_Name.getProjectName(Y_SystemInfo.v_package_name,Y_SystemInfo.v_appVersion);
		return "https://"+DomainNm+"/"+ProjectName+"/UserDetails.asmx/CandTestPhotoSave2061";
	}

	/**
	 * Appends AttadanceSave with this exact spelling; the switches also match AttadanceSave, and
	 * because matching is exact, the spellings here and there must change together.
	 */
	public String saveAttendance_URL()
	{
		DomainNm=Y_SystemInfo.Serv_Name.getServer(Y_SystemInfo.v_package_name);
		ProjectName=Y_SystemInfo.Serv_Name.getProjectName(Y_SystemInfo.v_package_name,Y_SystemInfo.v_appVersion);
		return "https://"+DomainNm+"/"+ProjectName+"/UserDetails.asmx/AttadanceSave";
	}

	/**
	 * Appends NotificationSave, a name both switches also accept.
	 */
	public String sendNotification_URL()
	{
		DomainNm=Y_SystemInfo.Serv_Name.getServer(Y_SystemInfo.v_package_name);
		ProjectName=Y_SystemInfo.Serv_Name.getProjectName(Y_SystemInfo.v_package_name,Y_SystemInfo.v_appVersion);
		return "https://"+DomainNm+"/"+ProjectName+"/UserDetails.asmx/NotificationSave";
	}

	/**
	 * The appended segment UploadAns2061 has no case in either switch, so a lookup by that name
	 * yields an empty string.
	 */
	public String saveOLT_OMR_Feedback(){
		DomainNm=Y_SystemInfo.Serv_Name.getServer(Y_SystemInfo.v_package_name);
		ProjectName=Y_SystemInfo.Serv_Name.getProjectName(Y_SystemInfo.v_package_name,Y_SystemInfo.v_appVersion);
		return "https://"+DomainNm+"/"+ProjectName+"/UserDetails.asmx/UploadAns2061";

	}
	/**
	 * Appends SaveRegister; the switches list mobSaveRegister2061, MobSaveRegister6Para and
	 * GetRegister but not SaveRegister itself.
	 */
	public String saveRegisterData(){
		DomainNm=Y_SystemInfo.Serv_Name.getServer(Y_SystemInfo.v_package_name);
		ProjectName=Y_SystemInfo.Serv_Name.getProjectName(Y_SystemInfo.v_package_name,Y_SystemInfo.v_appVersion);
		return "https://"+DomainNm+"/"+ProjectName+"/UserDetails.asmx/SaveRegister";
	}


	/**
	 * Appends SaveSurveyOption, which both switches also accept.
	 */
	public String SaveSurveyOption_URL(){
		DomainNm=Y_SystemInfo.Serv_Name.getServer(Y_SystemInfo.v_package_name);
		ProjectName=Y_SystemInfo.Serv_Name.getProjectName(Y_SystemInfo.v_package_name,Y_SystemInfo.v_appVersion);
		return "https://"+DomainNm+"/"+ProjectName+"/UserDetails.asmx/SaveSurveyOption";
	}
	
	/**
	 * Appends DiscussionSave, which neither switch lists; the switches know GetDiscussion,
	 * GetDiscussionTopics and createDisTopic instead.
	 */
	public String saveDiscussion(){
		DomainNm=Y_SystemInfo.Serv_Name.getServer(Y_SystemInfo.v_package_name);
		ProjectName=Y_SystemInfo.Serv_Name.getProjectName(Y_SystemInfo.v_package_name,Y_SystemInfo.v_appVersion);
		return "https://"+DomainNm+"/"+ProjectName+"/UserDetails.asmx/DiscussionSave";
	}
	/**
	 * Returns a fixed namespace. Each non-empty result of getSOAP_ACTION starts with this same
	 * text, so changing it here alone would leave the actions out of step with the namespace.
	 */
	public String getNAMESPACE() {
		return "http://tempuri.org/";
	}
	/**
	 * Looks up the action by a string switch, which compares with equals: matching is exact and
	 * case-sensitive, so getcourse falls to the default while GetCourse matches. A null argument
	 * makes the switch throw NullPointerException before any case is tried.
	 */
	public String getSOAP_ACTION(String _MethodNm) {
		switch (_MethodNm) {
		// Each listed case returns the namespace text followed by the same name it matched. For
		// example GetBatch yields the namespace plus GetBatch, so any non-empty result equals
		// getNAMESPACE() joined with the argument.
		case "mobSaveRegister2061":		
			return "http://tempuri.org/mobSaveRegister2061";
		case "MobSaveRegister6Para":		
			return "http://tempuri.org/MobSaveRegister6Para";
		case "CheckHome_2061":		
			return "http://tempuri.org/CheckHome_2061";		
		case "CheckServiceNew":		
			return "http://tempuri.org/CheckServiceNew";		
		case "GetCourse":		
			return "http://tempuri.org/GetCourse";		
		case "GetAdmYear":		
			return "http://tempuri.org/GetAdmYear";		
		case "GetBatch":		
			return "http://tempuri.org/GetBatch";		
		case "GetBatchAdmYear":		
			return "http://tempuri.org/GetBatchAdmYear";		
		case "GetChapter":		
			return "http://tempuri.org/GetChapter";		
		case "GetPeriods":		
			return "http://tempuri.org/GetPeriods";		
		case "GetPaper":		
			return "http://tempuri.org/GetPaper";		
		case "GetTopic":		
			return "http://tempuri.org/GetTopic";		
		case "GetFdBckQuestion2061":		
			return "http://tempuri.org/GetFdBckQuestion2061";		
		case "GetFdBckList2061":		
			return "http://tempuri.org/GetFdBckList2061";		
		case "GetCandComplnt2061":		
			return "http://tempuri.org/GetCandComplnt2061";		
		case "GetAttadanceList":		
			return "http://tempuri.org/GetAttadanceList";		
		case "GetAttadanceListNew":		
			return "http://tempuri.org/GetAttadanceListNew";
		case "GetOLTVAL":
			return "http://tempuri.org/GetOLTVAL";	
		case "GetCandComm":		
			return "http://tempuri.org/GetCandComm";		
		case "GetCandComm2061":		
			return "http://tempuri.org/GetCandComm2061";		
		case "GetAds":		
			return "http://tempuri.org/GetAds";		
		case "GetOnlTestDetails":		
			return "http://tempuri.org/GetOnlTestDetails";		
		case "GetOnlTestDetails1":		
			return "http://tempuri.org/GetOnlTestDetails1";		
		case "GetOnlTestDetailsNew":		
			return "http://tempuri.org/GetOnlTestDetailsNew";		
		case "NewGetResult2061":		
			return "http://tempuri.org/NewGetResult2061";		
		case "GetCandInfo2061":		
			return "http://tempuri.org/GetCandInfo2061";		
		case "GetSaveAdsData":		
			return "http://tempuri.org/GetSaveAdsData";		
		case "CheckLOGIN_2061":		
			return "http://tempuri.org/CheckLOGIN_2061";		
		case "GetLockExidAttStatus_2061":		
			return "http://tempuri.org/GetLockExidAttStatus_2061";			
		case "ChkVcodeUpdate2061":		
			return "http://tempuri.org/ChkVcodeUpdate2061";		
		case "getOrgName":		
			return "http://tempuri.org/getOrgName";		
		case "GetRegisterCounts":		
			return "http://tempuri.org/GetRegisterCounts";		
		case "SaveFeedBack":		
			return "http://tempuri.org/SaveFeedBack";		
		case "GetTestInst2061":		
			return "http://tempuri.org/GetTestInst2061";		
		case "GetOLTQUESTIONS":		
			return "http://tempuri.org/GetOLTQUESTIONS";		
		case "GetOLTQNO2061":		
			return "http://tempuri.org/GetOLTQNO2061";		
		case "GetUseFullLink":		
			return "http://tempuri.org/GetUseFullLink";		
		case "GetWebLinks":		
			return "http://tempuri.org/GetWebLinks";		
		case "GetClntUseFullLink":		
			return "http://tempuri.org/GetClntUseFullLink";		
		case "GetVideos":		
			return "http://tempuri.org/GetVideos";
		case "GetVideos4Para":		
			return "http://tempuri.org/GetVideos4Para";
		case "GetVideoChatRespSubmit2061":		
			return "http://tempuri.org/GetVideoChatRespSubmit2061";
		
		// Blank lines between cases have no effect; each case returns, so no case falls through to
		// the next.
		case "GetAllVideosChat2061":
			return "http://tempuri.org/GetAllVideosChat2061";
		
		case "GetAllDoubtsChat2061":
			return "http://tempuri.org/GetAllDoubtsChat2061";
			
		case "SaveVideoAttendance":		
			return "http://tempuri.org/SaveVideoAttendance";
		
		case "CandPhotoSave2061":		
			return "http://tempuri.org/CandPhotoSave2061";
		
		
		case "GetDownloads":		
			return "http://tempuri.org/GetDownloads";
		case "GetShowDownloads":		
			return "http://tempuri.org/GetShowDownloads";
		case "AttadanceSave":		
			return "http://tempuri.org/AttadanceSave";
		case "NotificationSave":		
			return "http://tempuri.org/NotificationSave";
		case "CheckTestData":		
			return "http://tempuri.org/CheckTestData";
			
		case "getPkgDetails2061":		
			return "http://tempuri.org/getPkgDetails2061";
		case "GETINFOMATTER_2061":		
			return "http://tempuri.org/GETINFOMATTER_2061";
		
		case "GetCandComplntSubmit2061":		
			return "http://tempuri.org/GetCandComplntSubmit2061";

		case "IssueResolutionSubmit2061":		
			return "http://tempuri.org/IssueResolutionSubmit2061";
		case "PopNotify2061":		
			return "http://tempuri.org/PopNotify2061";
			
		case "GetSaveError":		
			return "http://tempuri.org/GetSaveError";
			
		case "MyAttendanceShow":		
			return "http://tempuri.org/MyAttendanceShow";
			
		case "GetGrpRep":		
			return "http://tempuri.org/GetGrpRep";
			
		case "GetAccount2061":		
			return "http://tempuri.org/GetAccount2061";
		
		case "GetRegister":		
			return "http://tempuri.org/GetRegister";
		case "GetDiscussionTopics":
			return "http://tempuri.org/GetDiscussionTopics";
			
		case "GetDiscussion":
			return "http://tempuri.org/GetDiscussion";
		case "createDisTopic":
			return "http://tempuri.org/createDisTopic";
		case "SaveSurveyOption":
			return "http://tempuri.org/SaveSurveyOption";
			
		case "ConnectSurvey":
			return "http://tempuri.org/ConnectSurvey";
			
		case "UpdateOutDt2061":
			return "http://tempuri.org/UpdateOutDt2061";
		case "CheckUpdateTestStatus2061":
			return "http://tempuri.org/CheckUpdateTestStatus2061";
		case "CreateServerTestRecords2061":
			return "http://tempuri.org/CreateServerTestRecords2061";

			//Service New Test
		case "GetServerCourse_2061":
			// Only the service method name is appended; the numeric suffixes in these names are
			// part of the exact text the switch compares.
			return "http://tempuri.org/GetServerCourse_2061";


		case "GetSwipQuery_2061":
			return "http://tempuri.org/GetSwipQuery_2061";


		case "GetServerTest_2061":
			return "http://tempuri.org/GetServerTest_2061";

		case "GETSUBJECTS_2061":
			return "http://tempuri.org/GETSUBJECTS_2061";


		case "CheckServerContent2061":
			return "http://tempuri.org/CheckServerContent2061";


		case "GetQuizQuestion2061":
			return "http://tempuri.org/GetQuizQuestion2061";

//2066 TEST
		case "GetServerAllocatedCourse_2066":
			// Names differing only in suffix, such as the 2066 and 2078 course cases, are separate
			// entries, so each suffix must be listed on its own.
			return "http://tempuri.org/GetServerAllocatedCourse_2066";


		case "GetSwipAllocatedQuery_2066":
			return "http://tempuri.org/GetSwipAllocatedQuery_2066";


		case "CheckServerAllocatedContent2066":
			return "http://tempuri.org/CheckServerAllocatedContent2066";

		//2078 TET
		case "GETSUBJECTS_2078":
			return "http://tempuri.org/GETSUBJECTS_2078";


		case "GetServerAllocatedCourse_2078":
			return "http://tempuri.org/GetServerAllocatedCourse_2078";


		case "GetSwipAllocatedQuery_2078":
			return "http://tempuri.org/GetSwipAllocatedQuery_2078";


		case "CheckServerAllocatedContent2078":
			return "http://tempuri.org/CheckServerAllocatedContent2078";


			// An unknown name yields an empty string rather than null or an exception, so a
			// misspelt name passes silently and callers have to test for emptiness.
			default:return"";
		}
	}
	/**
	 * Works as an allow-list: a listed name comes back unchanged and any other gives an empty
	 * string. It accepts the same names as getSOAP_ACTION; the order differs a little (GetPeriods
	 * and GetPaper come before GetChapter), which has no effect because string switch cases are
	 * distinct and order-independent.
	 */
	public String getMETHOD_NAME(String _MethodNm) {
		// As in getSOAP_ACTION, a null argument throws NullPointerException and matching is exact
		// and case-sensitive.
		switch (_MethodNm) {
			// A new operation has to be added to both switches; a name added to only one still
			// gets an empty string from the other.
			case "mobSaveRegister2061":
				return "mobSaveRegister2061";
			case "MobSaveRegister6Para":
				return "MobSaveRegister6Para";
			case "CheckHome_2061":		
				return "CheckHome_2061";
			case "CheckServiceNew":		
				return "CheckServiceNew";
			case "GetCourse":		
				return "GetCourse";
			case "GetAdmYear":		
				return "GetAdmYear";
			case "GetBatch":		
				return "GetBatch";
			case "GetBatchAdmYear":		
				return "GetBatchAdmYear";
			case "GetPeriods":		
				return "GetPeriods";
			case "GetPaper":		
				return "GetPaper";
			case "GetChapter":		
				return "GetChapter";
			case "GetTopic":		
				return "GetTopic";
			case "GetFdBckQuestion2061":		
				return "GetFdBckQuestion2061";
			case "GetFdBckList2061":		
				return "GetFdBckList2061";
			case "GetCandComplnt2061":		
				return "GetCandComplnt2061";
			case "GetAttadanceList":		
				return "GetAttadanceList";
			case "GetAttadanceListNew":		
				return "GetAttadanceListNew";
			case "GetOLTVAL":
				return "GetOLTVAL";
			case "GetCandComm":		
				return "GetCandComm";
			case "GetCandComm2061":		
				return "GetCandComm2061";
			case "GetAds":		
				return "GetAds";
			case "GetOnlTestDetails":		
				return "GetOnlTestDetails";
			case "GetOnlTestDetails1":		
				return "GetOnlTestDetails1";
			case "GetOnlTestDetailsNew":		
				return "GetOnlTestDetailsNew";
			case "NewGetResult2061":		
				return "NewGetResult2061";
			case "GetCandInfo2061":		
				return "GetCandInfo2061";
			case "GetSaveAdsData":		
				return "GetSaveAdsData";
			case "CheckLOGIN_2061":		
				return "CheckLOGIN_2061";
			case "GetLockExidAttStatus_2061":		
				return "GetLockExidAttStatus_2061";			
			case "ChkVcodeUpdate2061":		
				return "ChkVcodeUpdate2061";
			case "getOrgName":		
				return "getOrgName";
			case "GetRegisterCounts":		
				return "GetRegisterCounts";
			case "SaveFeedBack":		
				return "SaveFeedBack";
			case "GetTestInst2061":		
				return "GetTestInst2061";
			case "GetOLTQUESTIONS":		
				return "GetOLTQUESTIONS";
			case "GetOLTQNO2061":		
				return "GetOLTQNO2061";
			case "GetUseFullLink":		
				return "GetUseFullLink";
			case "GetWebLinks":		
				return "GetWebLinks";
			case "GetClntUseFullLink":		
				return "GetClntUseFullLink";
			case "GetVideos":		
				return "GetVideos";
			case "GetVideos4Para":		
				return "GetVideos4Para";
			case "SaveVideoAttendance":		
				return "SaveVideoAttendance";
			case "GetVideoChatRespSubmit2061":		
				return "GetVideoChatRespSubmit2061";
				
			case "GetAllVideosChat2061":
				return "GetAllVideosChat2061";
			
			case "GetAllDoubtsChat2061":
				return "GetAllDoubtsChat2061";
				
			case "CandPhotoSave2061":		
				return "CandPhotoSave2061";
			case "GetDownloads":		
				return "GetDownloads";
			case "GetShowDownloads":		
				return "GetShowDownloads";
			case "AttadanceSave":		
				return "AttadanceSave";
			case "NotificationSave":		
				return "NotificationSave";
			case "CheckTestData":		
				return "CheckTestData";
				
			case "getPkgDetails2061":		
				return "getPkgDetails2061";
			case "GETINFOMATTER_2061":		
				return "GETINFOMATTER_2061";
			
			case "GetCandComplntSubmit2061":		
				return "GetCandComplntSubmit2061";
			case "IssueResolutionSubmit2061":		
				return "IssueResolutionSubmit2061";
			case "PopNotify2061":		
				return "PopNotify2061";
			case "GetSaveError":		
				return "GetSaveError";
			case "MyAttendanceShow":		
				return "MyAttendanceShow";
				
			case "GetGrpRep":		
				return "GetGrpRep";
			
			case "GetAccount2061":		
				return "GetAccount2061";
				
			case "GetRegister":		
				return "GetRegister";
				
				
			case "GetDiscussionTopics":
				return "GetDiscussionTopics";
				
			case "GetDiscussion":
				return "GetDiscussion";
			case "createDisTopic":
				return "createDisTopic";
				
			case "SaveSurveyOption":
				return "SaveSurveyOption";
				
			case "ConnectSurvey":
				return "ConnectSurvey";
			
			case "UpdateOutDt2061":
				return "UpdateOutDt2061";
			case "CheckUpdateTestStatus2061":
				return "CheckUpdateTestStatus2061";
			case "CreateServerTestRecords2061":
				return "CreateServerTestRecords2061";

			//Service New Test
			case "GetServerCourse_2061":
				return "GetServerCourse_2061";


			case "GetSwipQuery_2061":
				return "GetSwipQuery_2061";


			case "GetServerTest_2061":
				return "GetServerTest_2061";

			case "GETSUBJECTS_2061":
				return "GETSUBJECTS_2061";


			case "CheckServerContent2061":
				return "CheckServerContent2061";


			case "GetQuizQuestion2061":
				return "GetQuizQuestion2061";


			//2066 TEST
			case "GetServerAllocatedCourse_2066":
				return "GetServerAllocatedCourse_2066";


			case "GetSwipAllocatedQuery_2066":
				return "GetSwipAllocatedQuery_2066";


			case "CheckServerAllocatedContent2066":
				return "CheckServerAllocatedContent2066";

			//2078 TET
			case "GETSUBJECTS_2078":
				return "GETSUBJECTS_2078";


			case "GetServerAllocatedCourse_2078":
				return "GetServerAllocatedCourse_2078";


			case "GetSwipAllocatedQuery_2078":
				return "GetSwipAllocatedQuery_2078";


			case "CheckServerAllocatedContent2078":
				return "CheckServerAllocatedContent2078";


			// Returning an empty string here means an unknown name produces an empty method name
			// rather than a failure at this point.
			default:return"";
		}
	}

}
