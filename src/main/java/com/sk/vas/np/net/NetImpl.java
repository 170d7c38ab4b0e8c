/*
 * Declares the server calls as a Retrofit interface that NetClient.getClient turns into an
 * implementation. Every method is a form-encoded POST of its field map to one of two paths,
 * IFS_NP_COMMON or IFS_NP_HANDLER, carries the same three fixed headers, and returns an RxJava
 * Observable whose JSON body Gson decodes into the named response type. Several methods share a
 * path, so the op field the caller puts in the map, such as getstatus or setstatus, tells the
 * server which operation is meant. Cookies and the User-Agent are added later by NetClient's
 * interceptors.
 */
package com.sk.vas.np.net;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

import java.util.Map;

/**
 * Methods return cold observables from the Retrofit RxJava adapter: nothing is sent until a
 * subscriber attaches, and each subscription sends the request again. The call-log read and delete
 * and the status read and update post to IFS_NP_HANDLER; every other method posts to
 * IFS_NP_COMMON. The status request classes put op, ve and p_type in every map they pass.
 */
public interface NetImpl {

    /**
     * Fixed header lines in "Name: value" form, attached to every method below.
     */
    String POST_HEADER_CONNECTION = "Connection: Keep-Alive";
    String POST_HEADER_ACCEPT_CHARSET = "Accept-Charset: UTF-8";
    /**
     * Declares EUC-KR for the form body on every request, while Accept-Charset separately asks for
     * UTF-8 replies; changing one doesn't change the other.
     */
    String POST_HEADER_CONTENTTYPE = "Content-Type: application/x-www-form-urlencoded; charset=EUC-KR";

    //  공통 등록 가입 요청
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_R_JOIN_RES> call_NP_COMMON_R_JOIN_REQ(@FieldMap Map<String, String> postData);

    //  서비스 가입 요청 (op=joins)
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_C_JOIN_RES> call_NP_COMMON_C_JOIN_REQ(@FieldMap Map<String, String> postData);

    //  공통 등록 가입 요청(단말 정보 제외)
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_R_JOIN_LEGACY_RES> call_NP_COMMON_R_JOIN_LEGACY_REQ(@FieldMap Map<String, String> postData);

    //  공통 등록 해지 요청
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_D_JOIN_RES> call_NP_COMMON_D_JOIN_REQ(@FieldMap Map<String, String> postData);

    //  이동번호 조회
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_R_NUMBERS_RES> call_NP_COMMON_R_NUMBERS_REQ(@FieldMap Map<String, String> postData);

    //  로그아웃, 세션 종료
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_R_AUTH_RES> call_NP_COMMON_R_AUTH_REQ(@FieldMap Map<String, String> postData);

    //  광고성 수신 동의 조회
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_R_AD_AGREE_RES> call_NP_COMMON_R_AD_AGREE_REQ(@FieldMap Map<String, String> postData);

    //  광고성 수신 동의 요청
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_U_AD_AGREE_RES> call_NP_COMMON_U_AD_AGREE_REQ(@FieldMap Map<String, String> postData);

    //  선택약관 동의 조회 (SKT, SKB)
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_R_OPT_AGREE_RES> call_NP_COMMON_R_OPT_AGREE_REQ(@FieldMap Map<String, String> postData);

    //  선택약관 동의 요청 (SKT)
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_U_OPT_AGREE_RES> call_NP_COMMON_U_OPT_AGREE_REQ(@FieldMap Map<String, String> postData);

    //  SKT 버전 체크
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_R_SKT_RES> call_NP_COMMON_R_SKT_REQ(@FieldMap Map<String, String> postData);

    //  점검 정보를 가져옴
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_R_SERVER_NOTI_RES> call_NP_COMMON_R_SERVER_NOTI_REQ(@FieldMap Map<String, String> postData);

    //  본인인증 SMS 인증번호 요청
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_C_CERT_SMS_RES> call_NP_COMMON_C_CERT_SMS_REQ(@FieldMap Map<String, String> postData);

    //  본인인증 SMS 인증번호 확인
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_C_CERT_SMS_VERIFY_RES> call_NP_COMMON_C_CERT_SMS_VERIFY_REQ(@FieldMap Map<String, String> postData);

    //  통화기록 수신
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_HANDLER)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_HANDLER_R_CALLLOGS_RES> call_NP_HANDLER_R_CALLLOGS_REQ(@FieldMap Map<String, String> postData);

    //  통화기록 삭제
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_HANDLER)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_HANDLER_D_CALLLOG_RES> call_NP_HANDLER_D_CALLLOG_REQ(@FieldMap Map<String, String> postData);

    //  버전체크
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_COMMON)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_COMMON_R_VERSION_RES> call_NP_COMMON_R_VERSION_REQ(@FieldMap Map<String, String> postData);

    //  이동설정 받기
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_HANDLER)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_HANDLER_R_STATUS_RES> call_NP_HANDLER_R_STATUS_REQ(@FieldMap Map<String, String> postData);

    //  이동설정 설정
    @FormUrlEncoded
    @POST(NetClient.IFS_NP_HANDLER)
    @Headers({POST_HEADER_CONNECTION, POST_HEADER_ACCEPT_CHARSET, POST_HEADER_CONTENTTYPE})
    Observable<IFS_NP_HANDLER_U_STATUS_RES> call_NP_HANDLER_U_STATUS_REQ(@FieldMap Map<String, String> postData);

}
