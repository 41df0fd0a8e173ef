package com.ixsarix.android.elec.powercontrol.api;

import com.ixsarix.android.elec.powercontrol.bean.AlertLevel;
import com.ixsarix.android.elec.powercontrol.bean.BaseResult;
import com.ixsarix.android.elec.powercontrol.bean.Chat;
import com.ixsarix.android.elec.powercontrol.bean.Company;
import com.ixsarix.android.elec.powercontrol.bean.CompanyAlert;
import com.ixsarix.android.elec.powercontrol.bean.CompanyDevice;
import com.ixsarix.android.elec.powercontrol.bean.CompanyFactor;
import com.ixsarix.android.elec.powercontrol.bean.CompanyInfoResult;
import com.ixsarix.android.elec.powercontrol.bean.CompanyLine;
import com.ixsarix.android.elec.powercontrol.bean.CompanyLoad;
import com.ixsarix.android.elec.powercontrol.bean.CompanyLoadMax;
import com.ixsarix.android.elec.powercontrol.bean.CompanyLoadResult;
import com.ixsarix.android.elec.powercontrol.bean.CompanyPowerAndRunDay;
import com.ixsarix.android.elec.powercontrol.bean.CompanyRealTimeLoadResult;
import com.ixsarix.android.elec.powercontrol.bean.CompanyTotalPowerResult;
import com.ixsarix.android.elec.powercontrol.bean.DistrRoomBean;
import com.ixsarix.android.elec.powercontrol.bean.DistrRoomDetaBean;
import com.ixsarix.android.elec.powercontrol.bean.ECompanyInfoResult;
import com.ixsarix.android.elec.powercontrol.bean.ElectricalFireResult;
import com.ixsarix.android.elec.powercontrol.bean.Equipment;
import com.ixsarix.android.elec.powercontrol.bean.LoadDetail;
import com.ixsarix.android.elec.powercontrol.bean.LoadFactor;
import com.ixsarix.android.elec.powercontrol.bean.LoginResult;
import com.ixsarix.android.elec.powercontrol.bean.Meter;
import com.ixsarix.android.elec.powercontrol.bean.MeterLoad;
import com.ixsarix.android.elec.powercontrol.bean.MeterPower;
import com.ixsarix.android.elec.powercontrol.bean.MeterRealTimeLoad;
import com.ixsarix.android.elec.powercontrol.bean.MonitorInfoResult;
import com.ixsarix.android.elec.powercontrol.bean.MonitorRealTimeData;
import com.ixsarix.android.elec.powercontrol.bean.MonitorRealTimeDatialResult;
import com.ixsarix.android.elec.powercontrol.bean.Power;
import com.ixsarix.android.elec.powercontrol.bean.RealTimeTransLoadResult;
import com.ixsarix.android.elec.powercontrol.bean.Report;
import com.ixsarix.android.elec.powercontrol.bean.ResultTable;
import com.ixsarix.android.elec.powercontrol.bean.ResultTableList;
import com.ixsarix.android.elec.powercontrol.bean.ResultTableList2;
import com.ixsarix.android.elec.powercontrol.bean.Site;
import com.ixsarix.android.elec.powercontrol.bean.Sub;
import com.ixsarix.android.elec.powercontrol.bean.Trans;
import com.ixsarix.android.elec.powercontrol.bean.TransFactorResult;
import com.ixsarix.android.elec.powercontrol.bean.TransInfoResult;
import com.ixsarix.android.elec.powercontrol.bean.TransLoadResult;
import com.ixsarix.android.elec.powercontrol.bean.TransPowerResult;
import com.ixsarix.android.elec.powercontrol.bean.VersionInfoResult;

import io.reactivex.Flowable;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * api接口
 */

public interface Api {

    /**登录接口*/
    @GET("SI01")
    Flowable<LoginResult> login(@Query("imei") String imei,
                                    @Query("authentication") String authentication,
                                    @Query("Registrationid") String jId);

    /**修改密码接口*/
    @GET("SI02")
    Flowable<LoginResult> modifyPwd(@Query("imei") String imei,
                                    @Query("authentication") String authentication,
                                    @Query("qtval") String newPwd,
                                    @Query("qtval1") String oldPwd);

    /**获取监测点列表信息*/
    @GET("MI01")
    Flowable<ResultTableList<Site>> getSiteList(@Query("qtcp") String qtcp);

    /**获取监测点列表中的谐波分项信息*/
    @GET("PC01")
    Flowable<CompanyInfoResult> getCompanyInfo(@Query("qtcp") String qtcp);

    /**获取监测点列表中的电气分项信息*/
    @GET("PC02")
    Flowable<ECompanyInfoResult> getECompanyInfo(@Query("qtcp") String qtcp);

    /**获取监测点列表中的设备信息*/
    @GET("MI02")
    Flowable<ResultTableList<Sub>> getSubList(@Query("qtcp") String qtcp, @Query("qtkey") String gnxlid);

    /**获取指定监测点列表中指定线路的监控的AB电表信息*/
    @GET("MI04")
    Flowable<ResultTableList<Meter>> getMeterList(@Query("qtcp") String qtcp,
                                                  @Query("qtkey") String qtkey,
                                                  @Query("qtkey1") String qtkey1,
                                                  @Query("qtval") String alias);

    /**获取指定监测点列表中指定线路的监控的A电表信息*/
    @GET("MI04")
    Flowable<ResultTableList<Meter>> getMeterList(@Query("qtcp") String qtcp,
                                                  @Query("qtkey") String qtkey,
                                                  @Query("qtkey1") String qtkey1,
                                                  @Query("qtval") String qtval,
                                                  @Query("qtval1") String meterID);

    /**获取指定监测点列表中指定线路的配变信息*/
    @GET("MI03")
    Flowable<ResultTableList<Trans>> getCompanyTransList(@Query("qtcp") String qtcp,
                                                         @Query("qtkey") String qtkey,
                                                         @Query("qtkey1") String qtkey1);

    /**获取指定监测点列表中指定线路的配变信息*/
    @GET("MI03")
    Flowable<ResultTableList<Trans>> getCompanyTransList(@Query("qtcp") String qtcp,
                                                         @Query("qtval1") String legid);

    /**获取指定公司的在线监测信息*/
    @GET("MI05")
    Flowable<ResultTableList<MeterLoad>> getMonitorLoad(@Query("qtcp") String qtcp,
                                                        @Query("qtkey") String qtlength,
                                                        @Query("qtval") String qtval1,
                                                        @Query("qtval1") String qtval2,
                                                        @Query("qtkey1") String qtgwpindex);

    /**获取指定公司的在线监测信息*/
    @GET("MI05")
    Flowable<ResultTableList<MeterRealTimeLoad>> getMonitorRealTimeLoad(@Query("qtcp") String qtcp,
                                                                        @Query("qtkey") String qtlength,
                                                                        @Query("qtval") String qtval,
                                                                        @Query("qtval1") String qtval1,
                                                                        @Query("qtkey1") String qtkey1);

    /**获取指定公司的监测负荷信息*/
    @GET("MI08")
    Flowable<ResultTableList2<MeterLoad>> getMonitorLoadDetail(@Query("qtcp") String qtcp,
                                                               @Query("qtval") String qtval,
                                                               @Query("qtkey") String qtkey,
                                                               @Query("qtkey1") String qtkey1);

    /**获取电表功率信息*/
    @GET("MI06")
    Flowable<ResultTableList<MeterPower>> getMonitorPower(@Query("qtcp") String qtcp,
                                                          @Query("qtkey") String qtlength,
                                                          @Query("qtval") String qtval,
                                                          @Query("qtval1") String qtval2,
                                                          @Query("qtkey1") String qtgwpindex);

    /**获取指定公司的监测功率信息*/
    @GET("MI09")
    Flowable<ResultTableList2<Power>> getMonitorPowerDetail(@Query("qtcp") String qtcp,
                                                            @Query("qtval") String qtval,
                                                            @Query("qtkey") String qtkey,
                                                            @Query("qtkey1") String qtkey1);

    /**获取指定站点的日及月的监控负荷信息*/
    @GET("MI13")
    Flowable<ResultTableList<LoadDetail>> getMonitorLoadDetailDayOrMonth(@Query("qtcp") String qtcp,
                                                              @Query("qtval") String qtval,
                                                              @Query("qtkey") String qtkey,
                                                              @Query("qtkey1") String qtkey2);

    /**获取指定站点的日及月的功率信息*/
    @GET("MI12")
    Flowable<ResultTableList<Power>> getMonitorPowerDetailDayOrMonth(@Query("qtcp") String qtcp,
                                                                     @Query("qtval") String qtval,
                                                                     @Query("qtkey") String qtkey,
                                                                     @Query("qtkey1") String qtkey2);

    /**获取监测实时数据*/
    @GET("MI07")
    Flowable<ResultTableList<MonitorRealTimeData>> getMonitorRealTimeData(@Query("qtcp") String qtcp,
                                                                          @Query("qtval1") int qtval1,
                                                                          @Query("qtkey1") String qtkey1);

    /**获取监测实时数据详情*/
    @GET("MI10")
    Flowable<MonitorRealTimeDatialResult> getMonitorRealTimeDetail(@Query("qtcp") String qtcp,
                                                                   @Query("qtval") String qtval,
                                                                   @Query("qtval1") int qtval1,
                                                                   @Query("qtkey1") String qtkey1);

    /**获取监测信息*/
    @GET("MI11")
    Flowable<MonitorInfoResult> getMonitorInfo(@Query("qtcp") String qtcp);


    /**获取实时的告警信息*/
    @GET("HP05")
    Flowable<ResultTableList<CompanyAlert>> getRealTimeAlertList(@Query("qtcp") String qtcp,
                                                                 @Query("qtpindex") int qtpindex,
                                                                 @Query("qtpsize") int qtpsize);

    /**获取历史的告警信息*/
    @GET("HP06")
    Flowable<ResultTableList<CompanyAlert>> getHistoryAlertList(@Query("qtcp") String qtcp,
                                                                @Query("qtkey") String qtkey,
                                                                @Query("qtkey1") String qtkey1,
                                                                @Query("qtval") String qtval,
                                                                @Query("qtval1") String qtval1,
                                                                @Query("qtpindex") int qtpindex,
                                                                @Query("qtpsize") int qtpsize);

   /**获取公司功率因数信息*/
    @GET("HP04")
    Flowable<ResultTableList<CompanyFactor>> getCompanyFactor(@Query("qtcp") String qtcp,
                                                              @Query("qtval") String qtval);

    /**获取公司列表*/
    @GET("HP01")
    Flowable<ResultTableList<Company>> getCompanyList(@Query("qtcp") String qtcp);


    /**获取配变负荷及告警信息*/
    @GET("HP11")
    Flowable<ResultTableList<AlertLevel>> getAlertLevels(@Query("qtcp") String qtcp);

    /**获取监测点负荷信息*/
    @GET("HP03")
    Flowable<CompanyLoadResult> queryCompanyLoad(@Query("qtcp") String qtcp,
                                               @Query("qtkey") String qtkey,
                                               @Query("qtval") String qtval,
                                               @Query("qtval1") String qtval1);

    /**获取监测点实时负荷信息*/
    @GET("HP03?qtkey=4")
    Flowable<CompanyRealTimeLoadResult> queryCompanyRealTimeLoad(@Query("qtcp") String qtcp,
                                                               @Query("qtval") String edate1,
                                                               @Query("qtval1") String qtgwpindex);

    /**获取指定公司的一天的负荷信息*/
    @GET("HP07")
    Flowable<ResultTableList2<CompanyLoad>> getCompanyDayLoad(@Query("qtcp") String qtcp);

    /**获取指定公司的30天的功率信息*/
    @GET("HP08")
    Flowable<ResultTableList2<Power>> getCompanyMonthPower(@Query("qtcp") String qtcp);

    /**获取最大负荷信息*/
    @GET("HP10")
    Flowable<ResultTable<CompanyLoadMax>> getCompanyLoadMax(@Query("qtcp") String qtcp);

    /**获取功率及运行天数信息*/
    @GET("HP09")
    Flowable<CompanyPowerAndRunDay> getCompanyPowerAndRunDay(@Query("qtcp") String qtcp);

    /**获取总功率信息*/
    @GET("HP02")
    Flowable<CompanyTotalPowerResult> getCompanyTotalPower(@Query("qtcp") String qtcp,
                                                           @Query("qtkey") String qtkey,
                                                           @Query("qtval") String mindate,
                                                           @Query("qtval1") String maxdate);

    /**获取台区信息*/
    @GET("TI01")
    Flowable<TransInfoResult> getTransInfo(@Query("qtcp") String qtcp);

    /**获取指定配变指定时间的负荷信息（日或者月）*/
    @GET("TI03")
    Flowable<TransLoadResult> getTransDayOrMonthLoad(@Query("qtkey") String mdate,
                                                     @Query("qtcp") String qtcp,
                                                     @Query("qtkey1") String qtkey1,
                                                     @Query("qtval") String bpqid,
                                                     @Query("qtval1") String edate1);

    /**获取半小时负荷率信息*/
    @GET("TI05")
    Flowable<ResultTableList<LoadFactor>> getTransLoadFactor(@Query("qtkey") String mdate,
                                                             @Query("qtcp") String qtcp,
                                                             @Query("qtkey1") String qtkey1,
                                                             @Query("qtval") String qtval,
                                                             @Query("qtval1") String qtval1);

    /**获取指定配变指定时间的最大最小功率信息*/
    @GET("TI02")
    Flowable<TransPowerResult> getTransPower(@Query("qtcp") String qtcp,
                                             @Query("qtkey") String mdate,
                                             @Query("qtval") String rootMinDate,
                                             @Query("qtval1") String rootMaxDate,
                                             @Query("qtkey1") String rootBpqid);

    /**获取指定站点的实时负荷信息*/
    @GET("TI03")
    Flowable<RealTimeTransLoadResult> getTransRealTimeLoad(@Query("qtkey") String mdate,
                                                           @Query("qtcp") String qtcp,
                                                           @Query("qtkey1") String qtkey1,
                                                           @Query("qtval") String qtval,
                                                           @Query("qtval1") String qtval1);

    /**获取配电率信息*/
    @GET("TI04")
    Flowable<TransFactorResult> getTransFactor(@Query("qtcp") String qtcp,
                                               @Query("qtval") String qtval,
                                               @Query("qtkey1") String rootBpqid);

    /**获取电气火传感器列表*/
    @GET("EF01")
    Flowable<ResultTableList<Report>> getReportList(@Query("qtcp") String qtcp,
                                                    @Query("qtkey") String qtkey,
                                                    @Query("qtpindex") int qtpindex);

    /**获取电气火监控列表*/
    @GET("EF02")
    Flowable<ResultTableList<CompanyDevice>> getDeviceList(@Query("qtcp") String qtcp);

    /**获取站点监控列表*/
    @GET("EF03")
    Flowable<ResultTableList<CompanyLine>> getLineList(@Query("qtcp") String qtcp,
                                                       @Query("qtkey1") String qtkey1);

    /**获取站点指定详情*/
    @GET("EF04")
    Flowable<ElectricalFireResult> getElectricalFire(@Query("qtcp") String qtcp,
                                                     @Query("qtkey") String qtkey,
                                                     @Query("qtval") String qtval,
                                                     @Query("qtval1") String qtval1);

    /**获取指定巡检点设备参数*/
    @GET("PC03")
    Flowable<ResultTableList<Equipment>> getEquipmentList(@Query("qtcp") String qtcp,
                                                          @Query("qtval") String mtuserid,
                                                          @Query("qtpindex") int qtpindex,
                                                          @Query("qtpsize") int qtpsize);
    /**获取配电房详情*/
    @GET("SC02")
    Flowable<ResultTableList<DistrRoomDetaBean>> getDistrRoomDetaBeanList(@Query("qtcp") String qtcp,
                                                                          @Query("qtkey") String qtkey,
                                                                          @Query("qtkey1") String qtkey1,
                                                                          @Query("qtval") String qtval);
    /** 获取配电房列表数据 */
    @GET("SC01")
    Flowable<ResultTableList<DistrRoomBean>> getDistrRoomBeanList(@Query("qtcp") String qtcp,
                                                                  @Query("qtkey") String qtkey,
                                                                  @Query("qtkey1") String qtkey1);

    /**版本更新*/
    @GET("APPMobileVersionInfo.aspx?encod=1&gnid=VI01&wap_filesbag=wap_filesbag2")
    Flowable<VersionInfoResult> getVersionInfo(@Query("key") String packageName,
                                               @Query("verCode") String versionName);

    /**反馈功能*/
    @GET("AppFunctionInfo.aspx?encod=1&gnid=PI01")
    Flowable<BaseResult> feedback(@Query("qtkey") String qtkey,
                                  @Query("qtkey1") String qtkey1,
                                  @Query("QTVAL") String qtval,
                                  @Query("qtval1") String filepath);


    /**获取聊天列表*/
    @GET("AppFunctionInfo.aspx?encod=1&gnid=II02")
    Flowable<ResultTableList<Chat>> getChartList(@Query("qtpindex") int qtpindex,
                                                 @Query("qtpsize") int qtpsize);

    /**提交文本聊天信息*/
    @GET("AppFunctionInfo.aspx?encod=1&gnid=II01")
    Flowable<BaseResult> submitChartText(@Query("qtkey") int qtkey,
                                         @Query("qtkey1") int qtkey1,
                                         @Query("qtval") int qtval,
                                         @Query("qtval1") String qtval1);

    /**提交图片聊天信息*/
    @Multipart
    @POST("AppFunctionInfo.aspx?encod=1&gnid=II01")
    Flowable<BaseResult> submitChartFile(@Part("qtkey") int qtkey,
                                         @Part("qtkey1") int qtkey1,
                                         @Part("qtval") int qtval,
                                         @Part MultipartBody.Part file);

}
