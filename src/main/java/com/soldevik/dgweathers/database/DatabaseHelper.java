package com.soldevik.dgweathers.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.utils.MPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * @Description: 数据库创建，升级
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Single shared helper, built lazily by getInstance. The constructors stay public, so other
	 * code can still create separate helpers.
	 */
	private static DatabaseHelper mInstance = null;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs. onUpgrade drops the
	 * listed tables and recreates them, so all locally stored rows are lost.
	 */
	private final static int VERSION = 1;
	private static String DB_NAME;
	public final static String DATABASE_NAME = "citydb";

	/**
	 * These statements are used only by onUpgrade. IF EXISTS lets each drop run even when the
	 * table was never created.
	 */
	private static String DROP_TB_AKEY = "DROP TABLE IF EXISTS akey_alarm";
	/**
	 * 附件
	 */
	private static String DROP_TB_REPORT_ATTACHMENT = "DROP TABLE IF EXISTS attachment";
	/**
	 * 接收到的应急指令表
	 */
	private static String DROP_TB_COM = "DROP TABLE IF EXISTS command";
	/**
	 * 应急事件
	 */
	private static String DROP_TB_EVENT = "DROP TABLE IF EXISTS event";
	/**
	 * 指令反馈
	 */
	private static String DROP_TB_FEEDBACK = "DROP TABLE IF EXISTS feedback";

	/**
	 * 协作指令
	 */
	private static String DROP_TB_INTERACTION = "DROP TABLE IF EXISTS interaction";

	/**
	 * 协作指令人员表
	 */
	private static String DROP_TB_INTERACTION_PERSON = "DROP TABLE IF EXISTS interaction_person";

	/**
	 * 远程通信录表
	 */
	private static String DROP_TB_REMOTE_CONTACTS = "DROP TABLE IF EXISTS remote_contacts";

	/**
	 * 远程通信录的分组表
	 */
	private static String DROP_TB_GROUP = "DROP TABLE IF EXISTS remote_contacts_group";

	/**
	 * 用户登录表
	 */
	private static String DROP_TB_USERINFO = "DROP TABLE IF EXISTS userinfo";
	/**
	 * 知识库
	 */
	private static String DROP_TB_KNOWALL = "DROP TABLE IF EXISTS knowall";
	/**
	 * 知识库-事件类型
	 */
	private static String DROP_TB_KNOWLEDGE_EVENT = "DROP TABLE IF EXISTS knowledge_event";
	/**
	 * 知识库-事件案例，处置附件
	 */
	private static String DROP_TB_KL_EVENT_ATTACHMENT = "DROP TABLE IF EXISTS knowledge_attachment";
	/**
	 * 知识库-事件案例，起因要素
	 */
	private static String DROP_TB_KL_EVENT_FACTOR = "DROP TABLE IF EXISTS knowledge_factor";
	/**
	 * 知识库-事件案例，典型事件案例
	 */
	private static String DROP_TB_KL_EVENT_MAINCASE = "DROP TABLE IF EXISTS knowledge_main_case";
	/**
	 * 知识库-事件案例，处置措施
	 */
	private static String DROP_TB_KL_EVENT_MEASURE = "DROP TABLE IF EXISTS knowledge_measure";

	/**
	 * onCreate creates no table named variable. IF EXISTS keeps this drop from failing.
	 */
	private static String DROP_TB_VERIABLE = "DROP TABLE IF EXISTS variable";

	private static String DROP_TB_GROUP_CONTACTS = "DROP TABLE IF EXISTS group_contacts";

	private static String DROP_TB_CIRCLE_CONTACTS = "DROP TABLE IF EXISTS circle_contacts";

	private static String DROP_TB_CIRCLE_MESSAGE = "DROP TABLE IF EXISTS circle_message";

	private static String DROP_TB_ADD_FRIEND = "DROP TABLE IF EXISTS add_friends";
	// 山洪相关
	// 1、避难场所表(dzs_info_shelter)
	private static String DROP_TB_ADD_INFO_shelter = "DROP TABLE IF EXISTS dzs_info_shelter";
	// 2、监测站点表(dzs_info_detection_site)
	private static String DROP_TB_ADD_info_detection_siter = "DROP TABLE IF EXISTS dzs_info_detection_site";
	// 3、监测数据表 (dzs_info_detection_data)
	private static String DROP_TB_ADD_info_detection_data = "DROP TABLE IF EXISTS dzs_info_detection_data";
	// 4、隐患基本信息表 (dzs_info_danger)
	private static String DROP_TB_ADD_info_danger = "DROP TABLE IF EXISTS dzs_info_danger";
	// 5、预警记录表 (dzs_warn_warn)
	private static String DROP_TB_ADD_warn_warn = "DROP TABLE IF EXISTS dzs_warn_warn";

	// 6、预警类型级别表 (warn_type_level)
	private static String DROP_TB_ADD_warn_type_level = "DROP TABLE IF EXISTS warn_type_level";
	
	//记录每个城市最新的预警时间 warn_load_record
	private static String DROP_TB_ADD_warn_load_record = "DROP TABLE IF EXISTS warn_load_record";
	
	

	/**
	 * The file is opened or created only when a readable or writable database is first requested,
	 * not in the constructor.
	 */
	public DatabaseHelper(Context context) {
		// 建数据库和初始化表
		super(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * The caller chooses the file name and version here. The DB_NAME parameter shadows the static
	 * field of the same name, so that field is not touched.
	 */
	public DatabaseHelper(Context context, String DB_NAME, int version) {
		super(context, DB_NAME, null, version);
	}

	/**
	 * Synchronized so two threads calling for the first time cannot build two helpers. The context
	 * from the first call is the one kept; contexts passed later are ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseHelper(context);
		}
		return mInstance;
	}

	/**
	 * Runs when the file has no schema yet, and again from onUpgrade after the drops. Every
	 * statement uses "if not exists", so a table that is already present is left as it is and no
	 * error is raised. The dzs_ tables and warn_load_record use a caller-supplied text primary key
	 * instead of autoincrement. Inserting a duplicate id therefore fails with a constraint error
	 * unless the insert replaces. warn_type_level declares no key at all, so duplicate rows are
	 * accepted. The picture column of dzs_info_detection_site has no declared type and stores
	 * values exactly as given.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Several tables declare coordinates as integer, while interaction_person and the dzs_
		// tables keep them as text. Under SQLite affinity, an integer column given "113.7" stores
		// the real value 113.7, so the fraction is kept. Comparisons and sorting, however, follow
		// each column's own affinity.
		db.execSQL("create table if not exists akey_alarm (_id integer primary key autoincrement,user_num text ,headline text ,info_id text ,event_name text ,event_id text ,report_time text,"
				+ "report_content text ,latitude integer ,longitude integer,status integer )");
		db.execSQL("create table if not exists attachment (_id integer primary key autoincrement,"// 附件
				+ "attachment_id text ,"
				+ "attachment_url text ,"
				+ "attachment_name text ,"
				+ "attachment_type text ,"
				+ "thumbnail_url text ,"
				+ "thumbnail_name text ,"
				+ "attachment_size text )");
		// command_id is required. An insert without it fails with a NOT NULL constraint error.
		db.execSQL("create table if not exists command (_id integer primary key autoincrement,"
				+ "command_id text not null,"// 应急指令ID
				+ "receiver_user_num text ,"// 接收用户编号
				+ "receiver_name text,"// 接收用户名称
				+ "event_id text ,"// 应急指令所属的事件ID
				+ "event_name text,"// 应急指令所属的事件名称（不保存，只需要显示）
				+ "content text ,"// 指令内容
				+ "send_time text,"// 指令下达时间
				+ "receive_time text," // 指令接收时间
				+ "is_read text ,"// 是否已读
				+ "status text ,"// 指令状态
				+ "longitude integer,"// 指令发送地位置，经度
				+ "latitude integer ,"// 指令发送地位置，纬度
				+ "send_organization text ,"// 发送单位
				+ "receive_organization text)");// 接收单位
		// feedback and interaction declare the same columns. A column change made to one is not
		// carried over to the other.
		db.execSQL("create table if not exists feedback (_id integer primary key autoincrement,"
				+ "command_id text not null,"// 应急指令ID
				+ "feedback_id integer,"// 相应编号
				+ "feedback_user_num text ,"// 相应者编号
				+ "feedback_user_name text,"// 相应者姓名
				+ "content text ,"// 相应内容
				+ "longitude integer,"// 应急指令发送地位置，经度
				+ "latitude integer ,"// 应急指令发送地位置，纬度
				+ "feedback_time text,"// 相应时间
				+ "feedback_user_phone text,"// 回复者电话
				+ "feedback_user_unit_code text,"// 回复者单位编号
				+ "attachment_url text,"// 附件url
				+ "attachment_name text,"// 附件名字
				+ "attachment_type text,"// 附件类型
				+ "thumbnail_url text,"// 缩略图url
				+ "thumbnail_name text,"// 缩略图名字
				+ "attachment_size text,"// 附件大小
				+ "time_length text)");// 附件时长
		db.execSQL("create table if not exists event (_id integer primary key autoincrement,"
				+ "event_id text ,"// 事件ID
				+ "event_name text ,"// 事件名称
				+ "longitude integer ,"// 事件所在位置，经度
				+ "latitude integer ,"// 事件所在位置，纬度
				+ "occur_time text,"// 事件发生时间
				+ "content text,"// 事件内容
				+ "event_type text,"// 事件类型名称
				+ "event_type_icon_name text,"// 事件类型图标名称
				+ "event_type_icon_url text,"// 事件类型图标url
				+ "grade text,"// 事件等级
				+ "influence_range text,"// 事件影响范围
				+ "address text,"// 事件地址
				+ "new_command_num integer,"// 事件包含的新指令个数（客户端）
				+ "update_com_time text,"// 指令更新时间（客户端）
				+ "is_selected Integer,"// 列表中否被选中（客户端）
				+ "status text)");// 事件状态
		db.execSQL("create table if not exists interaction (_id integer primary key autoincrement,"
				+ "command_id text not null,"// 应急指令ID
				+ "feedback_id integer,"// 相应编号
				+ "feedback_user_num text ,"// 相应者编号
				+ "feedback_user_name text,"// 相应者姓名
				+ "content text ,"// 相应内容
				+ "longitude integer,"// 应急指令发送地位置，经度
				+ "latitude integer ,"// 应急指令发送地位置，纬度
				+ "feedback_time text,"// 相应时间
				+ "feedback_user_phone text,"// 回复者电话
				+ "feedback_user_unit_code text,"// 回复者单位编号
				+ "attachment_url text,"// 附件url
				+ "attachment_name text,"// 附件名字
				+ "attachment_type text,"// 附件类型
				+ "thumbnail_url text,"// 缩略图url
				+ "thumbnail_name text,"// 缩略图名字
				+ "attachment_size text,"// 附件大小
				+ "time_length text)");// 附件时长
		db.execSQL("create table if not exists interaction_person (_id integer primary key autoincrement,"
				+ "interaction_user_num text ,"// 协作编号
				+ "interaction_user_name text,"// 协作者姓名
				+ "longitude text,"//经度
				+ "latitude text ,"//纬度
				+ "interaction_user_phone text,"// 协作者电话
				+ "interaction_user_unit_name text,"// 协作者单位名称
				+ "interaction_user_position text,"// 协作者职务
				+ "share_location_flag text)");// 协作者是否共享
		db.execSQL("create table if not exists remote_contacts (_id integer primary key autoincrement,"
				+ "user_id text ,"// 用户编号
				+ "user_num text ,"// 工号
				+ "head_name text,"//头像名称
				+ "user_name text,"// 用户名
				+ "unit_name text ,"// 单位名称
				+ "mobilephone_a text,"// 移动电话A
				+ "mobilephone_b text,"// 移动电话B
				+ "mobilephone_c text,"// 移动电话C
				+ "office_phone text ,"// 固话（办公电话）
				+ "home_phone text,"// 家庭电话
				+ "status text ,"// 状态
				+ "position text,"// 职位
				+ "LJGMC text,"// 单位简用名
				+ "group_name text,"// 分组名
				+ "pinyin_name text," //名字对应的首字母拼音
				+ "initial text)");//姓名首字母
		db.execSQL("create table if not exists group_contacts (_id integer primary key autoincrement,"
				+ "user_id text ,"// 群组用户编号
				+ "user_num text ,"// 群组用户工号
				+ "head_name text,"//头像名称
				+ "user_name text,"// 群组用户名
				+ "unit_name text ,"// 群组单位名称
				+ "mobilephone_a text,"// 群组移动电话A
				+ "mobilephone_b text,"// 群组移动电话B
				+ "mobilephone_c text,"// 群组移动电话C
				+ "office_phone text ,"// 群组固话（办公电话）
				+ "home_phone text,"// 群组家庭电话
				+ "status text ,"// 群组状态
				+ "position text,"// 群组职位
				+ "group_name text,"// 群组分组名
				+ "pinyin_name text," // 群组名字对应的首字母拼音
				+ "initial text)");//群组姓名首字母
		db.execSQL("create table if not exists remote_contacts_group (_id integer primary key autoincrement," + "group_id text ,"// 分组编号
				+ "group_name text)");// 分组名
		db.execSQL("create table if not exists userinfo (_id integer primary key autoincrement," + "user_id text ," + "user_num text ," + "user_name text ,"
				+ "unit_code text ," + "unit_name text ," + "pinyin_name text ," + "initial text ," + "login_name text ," + "password text ," + "position text ,"
				+ "mobilephone_a text ," + "mobilephone_b text ," + "mobilephone_c text ," + "office_phone text ," + "home_phone text ," + "group_name text ,"
				+ "status text ," + "islogin text," + "boot text," + "update_time text," + "knowall_update_time text," + "event_refresh_time text,"
				+ "head_name text,"//头像处理  
				+ "updatephone_status Integer)");
		// type_code and name are required. An insert missing either one fails.
		db.execSQL("create table if not exists knowall (_id integer primary key autoincrement,"//知识库表
				+ "type_code text not null,"//类型编号
				+ "type_name text,"//类型名
				+ "name_id text,"//名称编号
				+ "name text not null,"//名称
				+ "address text,"//地址
				+ "latitude Integer,"//纬度
				+ "longitude Integer," // 经度
				+ "landlinePhone_a text," // 电话
				+ "landlinePhone_b text,"// 固话
				+ "mobilePhone_a text," // 电话
				+ "mobilePhone_b text," // 电话
				+ "desc text)");// 描述

		db.execSQL("create table if not exists knowledge_event (_id integer primary key autoincrement," // 知识库事件列表数据库表
				+ "event_id text," // 用来醒别
				+ "category text," // 列表大分类名称：主目录，大类
				+ "id integer," // 小类编号
				+ "name text," // 小类名称
				+ "icon_name text," // 小类图标名称
				+ "definition text)"); // 小类定义事件
		db.execSQL("create table if not exists knowledge_attachment (_id integer primary key autoincrement," // 事例中处置附件数据库表
				+ "event_id text,"
				+ "category text,"
				+ "id text ,"// 事例处置附件相应者编号
				+ "attachment_url text ,"// 事例处置附件url
				+ "attachment_name text ,"// 事例处置附件名
				+ "attachment_type text ,"// 事例处置附件类型
				+ "thumbnail_url text ,"// 事例缩略图url
				+ "thumbnail_name text ,"// 事例缩略图名
				+ "attachment_size text )");// 事例处置附件大小
		db.execSQL("create table if not exists knowledge_factor (_id integer primary key autoincrement," // 事例中起因要素数据库表
				+ "event_id text,"
				+ "category text,"
				+ "id integer ,"// 事例中起因要素的ID
				+ "factor text )");// 事例中起因要素的描述
		db.execSQL("create table if not exists knowledge_main_case (_id integer primary key autoincrement," // 典型事例数据库表
				+ "event_id text,"
				+ "category text,"
				+ "id integer ,"// 典型事例的ID
				+ "main_case text )");// 典型事例的描述
		db.execSQL("create table if not exists knowledge_measure (_id integer primary key autoincrement," // 事例中处置措施数据库表
				+ "event_id text,"
				+ "category text,"
				+ "id integer ,"// 事例中处置措施的ID
				+ "measure text )");// 事例中处置措施的描述
		
		
		db.execSQL("create table if not exists circle_contacts (_id integer primary key autoincrement," // 群聊天新表
				  + "user_id text ,"// 用户编号
				  + "user_num text ,"// 工号
				  + "head_name text,"//头像名称
				  + "user_name text,"// 用户名
				  + "unit_name text ,"// 单位名称
				  + "mobilephone_a text,"// 移动电话A
				  + "status text ,"// 状态
				  + "position text,"// 职位
				  + "LJGMC text,"// 单位简用名
				  + "pinyin_name text," // 名字对应的首字母拼音
				  + "initial text)");//首字母
		
		db.execSQL("create table if not exists circle_message (_id integer primary key autoincrement," // 群聊天信息表
			  + "message_id text ,"// 记录群号
			  + "message_name text ,"// 记录群名称
			  + "create_user_id text," //记录创建者Id
			  + "join_user_id text)");  // 记录群成员
		db.execSQL("create table if not exists add_friends (_id integer primary key autoincrement," // 好友添加信息表
			  + "list_id text ,"// 记录Id
			  + "yhxh text ,"  //自己的yhxh
			  + "friend_id text ,"// 好友的yhxh
			  + "friend_name text," //用户名
			  + "status text)");  // 好友状态
	    //避难场所表
		db.execSQL("create table if not exists dzs_info_shelter (_id text primary key," // 避难场所
				+ "name text ," //避难场所名称
				+ "description text ,"//描述
				+ "latitude text ,"//纬度
				+ "longitude text,"//经度
				+ "area_code text,"//地区码
				+ "type text,"//类型,保留字段
				+ "pic text,"//图片
				+ "contact_number text,"//联系电话
				+ "address text,"//地址
				+ "data_source text,"//数据来源
				+ "belong_unit text,"//所属单位
				+ "duty_phone text,"//责任人电话
				+ "contacter text,"//联系人
				+ "con_duty_phone text,"//联系人责任人电话
				+ "con_mobile_phone text,"//联系人手机号码
				+ "orderId text)");
		//监测站点信息表
		  db.execSQL("create table if not exists dzs_info_detection_site (_id text primary key," // 监测站点信息
		          + "name text ," //站点名称
				+ "description text ,"//描述
				+ "site_type text ,"//站点类型
				+ "latitude text,"//纬度
				+ "longitude text,"//经度
				+ "area_code text,"//所属县区
				+ "type text,"//站点结构类型
				+ "pic text,"//图片     
				+ "contact_number text,"//联系电话
				+ "address text,"//地址
				+ "area_name text,"//地区名称
				+ "is_assess text,"//是否参与有效性考核
				+ "is_index text,"//是否参与指标考核
				+ "picture," //是否已下载图片
				+ "orderId text)");
		   //监测数据表
		  db.execSQL("create table if not exists dzs_info_detection_data (_id text primary key," // 监测数据
				  + "site_code text ," //站点编号
		          + "data_time text ,"//监测时间
				+ "wind_speed text ,"//风速
				+ "wind_direct text,"//风向
				+ "wind_level_id text,"//风力等级id
				+ "wind_dir_id text,"//风向id
				+ "speed_dir text,"//风速风向
				+ "air_temp text,"//气温
				+ "wet text,"//湿度
				+ "pressure text,"//气压值
				+ "hour_rain text,"//小时雨量
				+ "now_min_rain text,"//最小雨量
				+ "day_rain text," //日降雨量
				+ "tf_hour_rain text,"//时段降雨量
				+ "tf_hour_min_temp text,"//时段最小气温
				+ "tf_hour_max_temp text,"//时段最大气温
				+ "ext_wind_speed text,"//极大风速
				+ "ext_wind_direct text,"//极大风向
				+ "ext_wind_time text,"//极大风速时间
				+ "max_wind_speed text,"//最大风速
				+ "max_wind_direct text,"//最大风向
				+ "max_wind_time text,"//最大风速时间
				+ "max_temp text,"//最高气温
				+ "max_temp_time text,"//最高气温时间
				+ "min_temp text,"//最低气温
				+ "min_temp_time text,"//最低气温时间
				+ "relative_wet text,"//相对湿度
				+ "max_wet text,"//最大湿度
				+ "max_wet_time text,"//最大湿度时间
				+ "min_wet text,"//最小湿度
				+ "min_wet_time text,"//最小湿度时间
				+ "max_pressure text,"//最大气压
				+ "max_pre_time text,"//最大气压时间
				+ "min_pressure text,"//最小气压
				+ "min_pre_time text,"//最小气压时间
				+ "sea_lev_pressure text,"//水平面气压
				+ "min_5_rain text,"//5分钟雨量
				+ "min_10_rain text,"//10分钟雨量
				+ "min_30_rain text,"//30分钟雨量
				+ "hour_1_rain text,"//1时雨量
				+ "hour_2_rain text,"//2时雨量
				+ "hour_3_rain text,"//3时雨量
				+ "hour_6_rain text,"//6时雨量
				+ "hour_12_rain text,"//12时雨量
				+ "hour_24_rain text,"//24时雨量
				+ "hour_48_rain text,"//48时雨量
				+ "hour_72_rain text,"//72时雨量
				+ "weather_bureau text,"//所属气象局
				+ "area text,"//所属区县
				+ "city text,"//所属地级市
				+ "province text,"//所属省
		        + "orderId text)");
		  //隐患基本信息表
		  db.execSQL("create table if not exists dzs_info_danger (_id text primary key,"
				  + "name text ," //隐患名称
				+ "description text ,"//描述
				+ "latitude text ,"//纬度
				+ "longitude text,"//经度
				+ "area_code text,"//地区码
				+ "type text,"//类型,保留字段
				+ "pic text,"//图片
				+ "contact_number text,"//联系电话
				+ "address text,"//地址
				+ "level text,"//隐患级别
				+ "data_source text,"//数据来源
				+ "belong_unit text,"//所属单位
				+ "duty_phone text,"//责任人电话
				+ "contacter text,"//联系人
				+ "con_duty_phone text,"//联系人责任人电话
				+ "con_mobile_phone text,"//联系人手机号码
				+ "des_info text,"//灾害对象信息
				+ "des_type text,"//灾害类型
				+ "range text,"//影响范围
				+ "dan_person text,"//危及人数
				+ "det_way text,"//监测方式
				+ "govern_action text,"//治理措施
				+ "des_link_set text,"//灾害链及防范区确定
				+ "des_character text,"//灾害特征
				+ "take_action text,"//采取措施
				+ "traffic text,"//交通位置图片
				+ "cur_max_rainfall text,"//当前建议警戒雨量
				+ "max_water_depth text,"//当前最大水深值
				+ "water_discharge text,"//当前流量
				+ "ave_water_depth text,"//当前平均流速
		        + "orderId text)");
		  //预警记录
		  db.execSQL("create table if not exists dzs_warn_warn (_id text primary key,"
				  + "source text ,"
				  + "begin_time text ,"//预警开始时间
				  + "sus_time text ,"//预警维持时间
				  + "warn_type text,"//预警类型
				  + "warn_level text,"//预警级别
				  + "icon text,"//预警图标
				  + "tittle text,"//预警标题
				  + "content text,"//预警内容
				  + "area text,"//影响区域
				  + "audit_person text,"//审核人
				  + "audit_time text,"//审核时间
				  + "audit_sugg text,"//审核意见
				  + "publisher text,"//发布人
				  + "publish_time text,"//发布时间
				  + "publish_sugg text,"//发布意见
				  + "warn_status text,"
				  + "input_person text,"
				  + "input_p_code text,"
				  + "input_time text,"
				  + "is_valid text,"
				  + "valid_area_id text,"
				  + "remarks text,"
				  + "version text,"
				  + "sort text,"
				  + "creator text,"
				  + "create_time text,"
				  + "modifier text,"
				  + "modify_time text)");
		  //预警类型级别表
		  db.execSQL("create table if not exists warn_type_level (orderId text,"
				  + "type_code text ,"
				+ "level_code text ,"
				+ "description text ,"
				+ "defense text,"
				+ "icon text,"
				+ "web_icon text,"
				+ "remarks text,"
				+ "del_flag text,"
				+ "sort text,"
				+ "creator text,"
				+ "create_time text,"
				+ "modifier text,"
				+ "modify_time text,"
				+ "etd1 text,"
				+ "etd2 text,"
				+ "etd3 text,"
				+ "version text)");
		  // 首次加载预警记录表
		  db.execSQL("create table if not exists warn_load_record (cityId text PRIMARY KEY,"
				  + "lastWarnTime text)");
		 
		    		

	}

	/**
	 * oldVersion and newVersion are not consulted. Every upgrade drops the tables and rebuilds
	 * them, whatever the step between versions. SQLiteOpenHelper runs this inside a transaction,
	 * so a failing statement rolls back the drops and the stored version stays unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No table declares a foreign key, so these drops can run in any order.
		db.execSQL(DROP_TB_AKEY);
		db.execSQL(DROP_TB_REPORT_ATTACHMENT);
		db.execSQL(DROP_TB_COM);
		db.execSQL(DROP_TB_EVENT);
		db.execSQL(DROP_TB_FEEDBACK);
		db.execSQL(DROP_TB_INTERACTION);
		db.execSQL(DROP_TB_INTERACTION_PERSON);
		db.execSQL(DROP_TB_REMOTE_CONTACTS);
		db.execSQL(DROP_TB_GROUP);
		db.execSQL(DROP_TB_USERINFO);
		db.execSQL(DROP_TB_KNOWALL);

		db.execSQL(DROP_TB_KNOWLEDGE_EVENT);
		db.execSQL(DROP_TB_KL_EVENT_ATTACHMENT);
		db.execSQL(DROP_TB_KL_EVENT_FACTOR);
		db.execSQL(DROP_TB_KL_EVENT_MAINCASE);
		db.execSQL(DROP_TB_KL_EVENT_MEASURE);

		db.execSQL(DROP_TB_VERIABLE);// variable
		db.execSQL(DROP_TB_GROUP_CONTACTS);// group_contacts
		db.execSQL(DROP_TB_CIRCLE_CONTACTS);// circle_contacts
		db.execSQL(DROP_TB_CIRCLE_MESSAGE);// circle_message
		db.execSQL(DROP_TB_ADD_FRIEND);// 好友
		db.execSQL(DROP_TB_ADD_INFO_shelter);// 避难场所信息表
		db.execSQL(DROP_TB_ADD_info_detection_siter);// 监测站点信息表
		db.execSQL(DROP_TB_ADD_info_detection_data);// 监测数据表
		db.execSQL(DROP_TB_ADD_info_danger);// 隐患基本信息表
		db.execSQL(DROP_TB_ADD_warn_warn);// 预警记录表
		db.execSQL(DROP_TB_ADD_warn_type_level);// 预警类型级别表
		db.execSQL(DROP_TB_ADD_warn_load_record);//首次加载预警记录表
		
	

		// onUpgrade receives no Context, so preferences are reached through the application
		// context.
		SharedPreferences sharedPreferences = WeatherAppContext.getAppContext().getSharedPreferences("globalData", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		// warn_type_level is rebuilt empty, so the next start loads it again as on the first run.
		editor.putBoolean("isFirstRun", true);
		// commit writes synchronously and is outside the database transaction. The isFirstRun flag
		// therefore stays true even if the rebuild below later fails and rolls back.
		editor.commit();
		// The downloaded sites, shelters and dangers are rebuilt empty too, so the next start
		// downloads them again.
		MPreferencesUtil preferencesUtil = MPreferencesUtil.getInstance();
		preferencesUtil.setValue("downsite_save", -1);
		preferencesUtil.setValue("shelter_save", -1);
		preferencesUtil.setValue("danger_save", -1);
		// This must follow the drops. Otherwise "if not exists" would leave the old table layouts
		// in place.
		onCreate(db);

	}

	/**
	 * Java serialization of obj and everything it references. Any reachable object that is not
	 * Serializable makes writeObject throw NotSerializableException.
	 */
	public static byte[] objectToBytes(Object obj) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream sOut = new ObjectOutputStream(out);
		sOut.writeObject(obj);
		// ObjectOutputStream buffers data internally. Without this flush, toByteArray could return
		// an array missing its last bytes.
		sOut.flush();
		byte[] bytes = out.toByteArray();
		return bytes;
	}

	/**
	 * Reverses objectToBytes. The bytes must start with a serialization stream header. An empty
	 * array throws EOFException and an array with a wrong header throws StreamCorruptedException.
	 * The class of the stored object must be loadable, and the caller casts the result.
	 */
	public static Object bytesToObject(byte[] bytes) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		ObjectInputStream sIn = new ObjectInputStream(in);
		return sIn.readObject();
	}

}
