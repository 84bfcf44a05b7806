/*
 * Holds one user-action report as a JCE struct of 21 fields, which readFrom and writeTo map onto
 * numeric tags 1 to 21 in declaration order, from trace_id to to_uid. writeTo always emits the
 * required tags and every numeric tag, and emits an optional string tag only when its field is
 * non-null. readFrom reads the same tags back and flags 1, 2, 5, 6, 7, 14 and 15 as required.
 * display and displaySimple print the fields through JceDisplayer, equals compares all 21 fields,
 * and clone defers to the superclass.
 */
package AlreTra;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Final and Cloneable; each public field can be assigned directly or through its setter, and
 * neither path checks the value, so the tag rules in readFrom and writeTo are the only contract on
 * field contents.
 */
public final class UserActionReport
   extends JceStruct
   implements Cloneable {

   static int cache_action_attr;
   static int cache_action_id;
   /**
    * Each field below takes the tag number given by its position: trace_id is tag 1, trace_num tag
    * 2, and so on to to_uid at tag 21; readFrom and writeTo must keep the same pairing, or a round
    * trip swaps values between fields.
    */
   public String trace_id;
   public long trace_num;
   public String trace_detail;
   public String trace_index;
   public String appid;
   public String page_id;
   public String item_id;
   public String sub_item_id;
   public String module_id;
   public String sub_module_id;
   public String position_id;
   public long test_id;
   public long rule_id;
   public long oper_time;
   public int action_id;
   public long action_value;
   public int action_attr;
   public String trigger_info;
   public String busi_info;
   public String item_type;
   public String to_uid;


   /**
    * Every string starts as "" and every number as 0, so a report built here and left alone passes
    * every null check in writeTo and emits all 21 tags.
    */
   public UserActionReport() {
      this.trace_id = "";
      this.trace_num = 0L;
      this.trace_detail = "";
      this.trace_index = "";
      this.appid = "";
      this.page_id = "";
      this.item_id = "";
      this.sub_item_id = "";
      this.module_id = "";
      this.sub_module_id = "";
      this.position_id = "";
      this.test_id = 0L;
      this.rule_id = 0L;
      this.oper_time = 0L;
      this.action_id = 0;
      this.action_value = 0L;
      this.action_attr = 0;
      this.trigger_info = "";
      this.busi_info = "";
      this.item_type = "";
      this.to_uid = "";
   }

   /**
    * Returns the same qualified name as fullClassName.
    */
   public String className() {
      return "AlreTra.UserActionReport";
   }

   /**
    * Returns whatever super.clone produces; if CloneNotSupportedException is thrown it is
    * swallowed and null is returned instead, so callers that cast the result should expect a
    * possible null.
    */
   public Object clone() {
      Object o = null;

      try {
         o = super.clone();
      } catch (CloneNotSupportedException e) {
         ;
      }

      return o;
   }

   /**
    * Appends each field with its name label, in tag order, to the caller's builder at the given
    * indent level; the label strings must be edited by hand if a field is renamed.
    */
   public void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.trace_id, "trace_id");
      displayer.display(this.trace_num, "trace_num");
      displayer.display(this.trace_detail, "trace_detail");
      displayer.display(this.trace_index, "trace_index");
      displayer.display(this.appid, "appid");
      displayer.display(this.page_id, "page_id");
      displayer.display(this.item_id, "item_id");
      displayer.display(this.sub_item_id, "sub_item_id");
      displayer.display(this.module_id, "module_id");
      displayer.display(this.sub_module_id, "sub_module_id");
      displayer.display(this.position_id, "position_id");
      displayer.display(this.test_id, "test_id");
      displayer.display(this.rule_id, "rule_id");
      displayer.display(this.oper_time, "oper_time");
      displayer.display(this.action_id, "action_id");
      displayer.display(this.action_value, "action_value");
      displayer.display(this.action_attr, "action_attr");
      displayer.display(this.trigger_info, "trigger_info");
      displayer.display(this.busi_info, "busi_info");
      displayer.display(this.item_type, "item_type");
      displayer.display(this.to_uid, "to_uid");
   }

   /**
    * Same field order as display but without labels; the boolean is true for every field except
    * the last, to_uid, which is the only place the call differs.
    */
   public void displaySimple(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.displaySimple(this.trace_id, true);
      displayer.displaySimple(this.trace_num, true);
      displayer.displaySimple(this.trace_detail, true);
      displayer.displaySimple(this.trace_index, true);
      displayer.displaySimple(this.appid, true);
      displayer.displaySimple(this.page_id, true);
      displayer.displaySimple(this.item_id, true);
      displayer.displaySimple(this.sub_item_id, true);
      displayer.displaySimple(this.module_id, true);
      displayer.displaySimple(this.sub_module_id, true);
      displayer.displaySimple(this.position_id, true);
      displayer.displaySimple(this.test_id, true);
      displayer.displaySimple(this.rule_id, true);
      displayer.displaySimple(this.oper_time, true);
      displayer.displaySimple(this.action_id, true);
      displayer.displaySimple(this.action_value, true);
      displayer.displaySimple(this.action_attr, true);
      displayer.displaySimple(this.trigger_info, true);
      displayer.displaySimple(this.busi_info, true);
      displayer.displaySimple(this.item_type, true);
      displayer.displaySimple(this.to_uid, false);
   }

   /**
    * Returns false at once for null; otherwise treats the argument as a UserActionReport and
    * requires all 21 fields to match.
    */
   public boolean equals(Object o) {
      boolean flag = false;
      if(o == null) {
         return false;
      } else {
         UserActionReport userActionReport = (UserActionReport)o;
         // The && chain stops at the first field that differs, so for two reports whose trace_id
         // values differ no later field is compared; JceUtil.equals is called with String and
         // primitive arguments alike, resolved by overload.
         if(JceUtil.equals(this.trace_id, userActionReport.trace_id)
               && JceUtil.equals(this.trace_num, userActionReport.trace_num)
               && JceUtil.equals(this.trace_detail, userActionReport.trace_detail)
               && JceUtil.equals(this.trace_index, userActionReport.trace_index)
               && JceUtil.equals(this.appid, userActionReport.appid)
               && JceUtil.equals(this.page_id, userActionReport.page_id)
               && JceUtil.equals(this.item_id, userActionReport.item_id)
               && JceUtil.equals(this.sub_item_id, userActionReport.sub_item_id)
               && JceUtil.equals(this.module_id, userActionReport.module_id)
               && JceUtil.equals(this.sub_module_id, userActionReport.sub_module_id)
               && JceUtil.equals(this.position_id, userActionReport.position_id)
               && JceUtil.equals(this.test_id, userActionReport.test_id)
               && JceUtil.equals(this.rule_id, userActionReport.rule_id)
               && JceUtil.equals(this.oper_time, userActionReport.oper_time)
               && JceUtil.equals(this.action_id, userActionReport.action_id)
               && JceUtil.equals(this.action_value, userActionReport.action_value)
               && JceUtil.equals(this.action_attr, userActionReport.action_attr)
               && JceUtil.equals(this.trigger_info, userActionReport.trigger_info)
               && JceUtil.equals(this.busi_info, userActionReport.busi_info)
               && JceUtil.equals(this.item_type, userActionReport.item_type)
               && JceUtil.equals(this.to_uid, userActionReport.to_uid)) {
            flag = true;
         }

         return flag;
      }
   }

   /**
    * Returns the same string as className, so both names stay in step only if edited together.
    */
   public String fullClassName() {
      return "AlreTra.UserActionReport";
   }

   /**
    * The getters return fields as stored, including any null a caller assigned directly or through
    * a setter or the full constructor.
    */
   public int getAction_attr() {
      return this.action_attr;
   }

   public int getAction_id() {
      return this.action_id;
   }

   public long getAction_value() {
      return this.action_value;
   }

   public String getAppid() {
      return this.appid;
   }

   public String getBusi_info() {
      return this.busi_info;
   }

   public String getItem_id() {
      return this.item_id;
   }

   public String getItem_type() {
      return this.item_type;
   }

   public String getModule_id() {
      return this.module_id;
   }

   public long getOper_time() {
      return this.oper_time;
   }

   public String getPage_id() {
      return this.page_id;
   }

   public String getPosition_id() {
      return this.position_id;
   }

   public long getRule_id() {
      return this.rule_id;
   }

   public String getSub_item_id() {
      return this.sub_item_id;
   }

   public String getSub_module_id() {
      return this.sub_module_id;
   }

   public long getTest_id() {
      return this.test_id;
   }

   public String getTo_uid() {
      return this.to_uid;
   }

   public String getTrace_detail() {
      return this.trace_detail;
   }

   public String getTrace_id() {
      return this.trace_id;
   }

   public String getTrace_index() {
      return this.trace_index;
   }

   public long getTrace_num() {
      return this.trace_num;
   }

   public String getTrigger_info() {
      return this.trigger_info;
   }

   /**
    * Every call prints a stack trace and returns 0, so all instances share one hash code
    * regardless of content, and each call writes to standard error.
    */
   public int hashCode() {
      try {
         throw new Exception("Need define key first!");
      } catch (Exception e) {
         e.printStackTrace();
         return 0;
      }
   }

   /**
    * Fields are read in tag order from 1 to 21; the second argument of each call is the tag and
    * the boolean is true for tags 1, 2, 5, 6, 7, 14 and 15, the same set that writeTo writes
    * without a null check or for which it writes a numeric value unconditionally.
    */
   public void readFrom(JceInputStream stream) {
      this.trace_id = stream.readString(1, true);
      // The current field value is passed in so Java picks the long overload of read; the int
      // fields at tags 15 and 17 likewise pass their int fields.
      this.trace_num = stream.read(this.trace_num, 2, true);
      // trace_detail and trace_index are read as optional, matching the null guards around tags 3
      // and 4 in writeTo.
      this.trace_detail = stream.readString(3, false);
      this.trace_index = stream.readString(4, false);
      this.appid = stream.readString(5, true);
      this.page_id = stream.readString(6, true);
      this.item_id = stream.readString(7, true);
      this.sub_item_id = stream.readString(8, false);
      this.module_id = stream.readString(9, false);
      this.sub_module_id = stream.readString(10, false);
      this.position_id = stream.readString(11, false);
      // test_id and rule_id are optional on read even though writeTo always writes them, so a
      // reader still accepts streams in which tags 12 and 13 are absent.
      this.test_id = stream.read(this.test_id, 12, false);
      this.rule_id = stream.read(this.rule_id, 13, false);
      // oper_time and action_id are required tags, while action_value and action_attr after them
      // are optional.
      this.oper_time = stream.read(this.oper_time, 14, true);
      this.action_id = stream.read(this.action_id, 15, true);
      this.action_value = stream.read(this.action_value, 16, false);
      this.action_attr = stream.read(this.action_attr, 17, false);
      this.trigger_info = stream.readString(18, false);
      this.busi_info = stream.readString(19, false);
      this.item_type = stream.readString(20, false);
      this.to_uid = stream.readString(21, false);
   }

   /**
    * Setters assign without checks; setting an optional string field to null makes writeTo drop
    * that tag, for example setTrace_detail(null) leaves tag 3 out of the next write.
    */
   public void setAction_attr(int action_attr) {
      this.action_attr = action_attr;
   }

   public void setAction_id(int action_id) {
      this.action_id = action_id;
   }

   public void setAction_value(long action_value) {
      this.action_value = action_value;
   }

   public void setAppid(String appid) {
      this.appid = appid;
   }

   public void setBusi_info(String busi_info) {
      this.busi_info = busi_info;
   }

   public void setItem_id(String item_id) {
      this.item_id = item_id;
   }

   public void setItem_type(String item_type) {
      this.item_type = item_type;
   }

   public void setModule_id(String module_id) {
      this.module_id = module_id;
   }

   public void setOper_time(long oper_time) {
      this.oper_time = oper_time;
   }

   public void setPage_id(String page_id) {
      this.page_id = page_id;
   }

   public void setPosition_id(String position_id) {
      this.position_id = position_id;
   }

   public void setRule_id(long rule_id) {
      this.rule_id = rule_id;
   }

   public void setSub_item_id(String sub_item_id) {
      this.sub_item_id = sub_item_id;
   }

   public void setSub_module_id(String sub_module_id) {
      this.sub_module_id = sub_module_id;
   }

   public void setTest_id(long test_id) {
      this.test_id = test_id;
   }

   public void setTo_uid(String to_uid) {
      this.to_uid = to_uid;
   }

   public void setTrace_detail(String trace_detail) {
      this.trace_detail = trace_detail;
   }

   public void setTrace_id(String trace_id) {
      this.trace_id = trace_id;
   }

   public void setTrace_index(String trace_index) {
      this.trace_index = trace_index;
   }

   public void setTrace_num(long trace_num) {
      this.trace_num = trace_num;
   }

   public void setTrigger_info(String trigger_info) {
      this.trigger_info = trigger_info;
   }

   /**
    * Writes tags in ascending order from 1 to 21, the same order readFrom consumes them.
    */
   public void writeTo(JceOutputStream stream) {
      // Tags 1, 2, 5, 6 and 7 are written with no null check, which keeps them present for the
      // required reads in readFrom.
      stream.write(this.trace_id, 1);
      stream.write(this.trace_num, 2);
      // Optional string tags are emitted only when non-null; a report from the no-arg constructor
      // holds "" here, so it still writes tag 3.
      if(this.trace_detail != null) {
         stream.write(this.trace_detail, 3);
      }

      if(this.trace_index != null) {
         stream.write(this.trace_index, 4);
      }

      stream.write(this.appid, 5);
      stream.write(this.page_id, 6);
      stream.write(this.item_id, 7);
      if(this.sub_item_id != null) {
         stream.write(this.sub_item_id, 8);
      }

      if(this.module_id != null) {
         stream.write(this.module_id, 9);
      }

      if(this.sub_module_id != null) {
         stream.write(this.sub_module_id, 10);
      }

      if(this.position_id != null) {
         stream.write(this.position_id, 11);
      }

      // All six numeric tags from 12 to 17 are written unconditionally, since primitives cannot be
      // null; a value of 0 is still sent.
      stream.write(this.test_id, 12);
      stream.write(this.rule_id, 13);
      stream.write(this.oper_time, 14);
      stream.write(this.action_id, 15);
      stream.write(this.action_value, 16);
      stream.write(this.action_attr, 17);
      // Tags 18 to 21 follow the same rule as the earlier optional strings: each is written only
      // if its field is non-null.
      if(this.trigger_info != null) {
         stream.write(this.trigger_info, 18);
      }

      if(this.busi_info != null) {
         stream.write(this.busi_info, 19);
      }

      if(this.item_type != null) {
         stream.write(this.item_type, 20);
      }

      if(this.to_uid != null) {
         stream.write(this.to_uid, 21);
      }

   }

   /**
    * Assigns all 21 arguments as given with no defaults, so a null passed for an optional string
    * means writeTo skips that tag, unlike the no-arg constructor, which fills every string with
    * "".
    */
   public UserActionReport(String trace_id, long trace_num, String trace_detail, String trace_index, String appid, String page_id, String item_id, String sub_item_id, String module_id, String sub_module_id, String position_id, long test_id, long rule_id, long oper_time, int action_id, long action_value, int action_attr, String trigger_info, String busi_info, String item_type, String to_uid) {
      this.trace_id = trace_id;
      this.trace_num = trace_num;
      this.trace_detail = trace_detail;
      this.trace_index = trace_index;
      this.appid = appid;
      this.page_id = page_id;
      this.item_id = item_id;
      this.sub_item_id = sub_item_id;
      this.module_id = module_id;
      this.sub_module_id = sub_module_id;
      this.position_id = position_id;
      this.test_id = test_id;
      this.rule_id = rule_id;
      this.oper_time = oper_time;
      this.action_id = action_id;
      this.action_value = action_value;
      this.action_attr = action_attr;
      this.trigger_info = trigger_info;
      this.busi_info = busi_info;
      this.item_type = item_type;
      this.to_uid = to_uid;
   }
}
