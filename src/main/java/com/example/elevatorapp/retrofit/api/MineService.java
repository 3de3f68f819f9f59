package com.example.elevatorapp.retrofit.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface MineService {
    String prefix = "/iotapp/api";


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/iotapp/api/userinfo/login")
    Call<ResponseBody> login(@Body RequestBody info);


    /**
     * 获取验证码
     *
     * @param loginName 登录名
     */
    @GET("/iotapp/api/userinfo/getCheckCode")
    Call<ResponseBody> getCheckCode(@Query("LoginName") String loginName);

    /**
     * 批量处理
     *
     * @param info  实体数据
     * @param token 令牌
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("/iotapp/api/app/elevatorerror/handleBatch")
    Call<ResponseBody> handleBatch(@Body RequestBody info, @Query("token") String token);

    /**
     * 获取升降机报警实体
     *
     * @param pageNo    页码
     * @param pageSize  每页条数
     * @param faultCode 故障编码
     * @param params    查询参数
     * @param token     令牌
     */
    @GET("/iotapp/api/app/elevatorerror/findPage")
    Call<ResponseBody> elevatorReportAlarm(
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize,
            @Query("faultCode") int faultCode,
            @Query("params") String params,
            @Query("token") String token);

    /**
     * 获取异常数据实体
     *
     * @param pageNo   页码
     * @param pageSize 每页条数
     * @param params   查询参数
     * @param token    令牌
     */
    @GET("/iotapp/api/app/elevatorerror/findPage")
    Call<ResponseBody> elevatorerror(
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize,
            @Query("params") String params,
            @Query("token") String token);

    /**
     * 获取安全管理列表
     *
     * @param pageNo         页码
     * @param pageSize       每页条数
     * @param terminalNumber 设备编号
     * @param token          令牌
     */
    @GET("/iotapp/api/app/elevatorSecurity/findPage")
    Call<ResponseBody> securityFindPage(
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize,
            @Query("terminalNumber") String terminalNumber,
            @Query("token") String token);

    /**
     * 获取安全索引列表
     *
     * @param pageNo   页码
     * @param pageSize 每页条数
     * @param params   查询参数
     * @param token    令牌
     */
    @GET("/iotapp/api/app/elevatorinfo/findPageWithSafetyIndex")
    Call<ResponseBody> getSafetyIndex(
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize,
            @Query("params") String params,
            @Query("token") String token);

    /**
     * 获取安全索引详情
     *
     * @param body  实体数据
     * @param token 令牌
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/iotapp/api/app/elevatorinfo/safetyIndexDetail")
    Call<ResponseBody> safetyIndexDetail(@Body RequestBody body, @Query("token") String token);

    /**
     * 获取周报列表
     *
     * @param searchStartTime 开始时间
     * @param searchEndTime   结束时间
     * @param token           令牌
     */
    @GET("/iotapp/api/app/elevatorerror/weeklyReport")
    Call<ResponseBody> weeklyReport(
            @Query("searchStartTime") String searchStartTime,
            @Query("searchEndTime") String searchEndTime,
            @Query("token") String token);

    /**
     * 文件上传
     *
     * @param file 文件
     */
    @Multipart
    @POST("/iotapp/api/app/elevatorSecurity/fileUpload")
    Call<ResponseBody> fileUpload(@Part MultipartBody.Part file);
    /**
     * 上传图片
     *
     * @param img 图片
     */
    @Multipart
    @POST("/iotapp/api/app/elevatorSecurity/fileUpload")
    Call<ResponseBody> uploadImg(@Part MultipartBody.Part img);

    /**
     * 字典查询
     */
    @GET("/iotapp/api/dictionariesdata/findAll")
    Call<ResponseBody> getElevatorDictionaries();

    /**
     * 获取升降机列表
     *
     * @param pageNo   页码
     * @param pageSize 每页条数
     * @param params   查询参数
     * @param token    令牌
     */
    @GET("/iotapp/api/app/elevatorinfo/findPage")
    Call<ResponseBody> getElevatorList(
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize,
            @Query("params") String params,
            @Query("token") String token);

    /**
     * 获取升降机详情
     *
     * @param id    升降机id
     * @param token 令牌
     */
    @GET("/iotapp/api/app/elevatorinfo/getElevatorInfo")
    Call<ResponseBody> getElevatorInfo(
            @Query("id") String id,
            @Query("token") String token);

    /**
     * 获取升降机视频
     *
     * @param terminalNumber 设备编号
     * @param token          令牌
     */
    @GET("/iotapp/api/app/elevatorinfo/getVideo")
    Call<ResponseBody> getElevatorVideo(
            @Query("terminalNumber") String terminalNumber,
            @Query("token") String token);

    /**
     * 视频通话业务
     *
     * @param status         状态
     * @param terminalNumber 设备编号
     * @param sipNumber      SIP号码
     * @param token          令牌
     */
    @GET("/iotapp/api/app/elevatorinfo/gainSipNumber")
    Call<ResponseBody> getElevatorSipNumber(
            @Query("status") Integer status,
            @Query("terminalNumber") String terminalNumber,
            @Query("sipNumber") String sipNumber,
            @Query("token") String token);

    /**
     * 获取安全索引数据
     *
     * @param terminalNumber 设备编号
     * @param sn             SN值
     * @param token          令牌
     */
    @GET("/iotapp/api/app/elevatorinfo/safetyIndex")
    Call<ResponseBody> safetyIndex(
            @Query("terminalNumber") String terminalNumber,
            @Query("sn") String sn,
            @Query("token") String token);

    /**
     * 升降机安全器下一步
     *
     * @param pageNo     页码
     * @param pageSize   每页条数
     * @param securityId ID
     * @param token      令牌
     */
    @POST("/iotapp/api/app/elevatorSecurity/nextSecurityElevator")
    Call<ResponseBody> nextSecurityElevator(
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize,
            @Query("securityId") String securityId,
            @Query("token") String token);

    /**
     * 提交升降机安全器
     *
     * @param info  实体数据
     * @param token 令牌
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/iotapp/api/app/elevatorSecurity/insertSecurity")
    Call<ResponseBody> insertSecurity(@Body RequestBody info, @Query("token") String token);


    /******************************版本更新*********************************/
    @FormUrlEncoded
    @POST("/getOnlineApkList")
    Call<ResponseBody> updateApk(
            @Field("projectName") String projectName);

}
