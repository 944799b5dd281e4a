/*
 * Keeps one multi quick stamp session per logged user, both in memory and on disk. initSession
 * fills the session parameters from an attendance or a production provider, and addStamp and
 * removeStamp edit the in-memory stamp list. saveSession stores each stamp through doReplace and
 * writes the parameters, plus the row UIDs of the stored stamps, as JSON to a file named after the
 * user. restoreSession reads that file back and reloads the listed stamps; closeSession deletes
 * the stamps still marked -9 and then the file. ensureSessionFile and hasSavedSession share the
 * cached file, the initialized flag and the pending flag, which save, restore and close also
 * update.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.os.FileUtils;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HREntitiesTuple;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multi quick stamps session.
 */
public class HRMultiQuickStampsSession {

   /**
    * Eagerly created single instance; getInstance and get both return it, so all callers share the
    * same stamps list and session parameters.
    */
   private static final HRMultiQuickStampsSession instance = new HRMultiQuickStampsSession();

   /**
    * The logged user's name is appended to this prefix, so each user gets a separate file in the
    * app's files directory.
    */
   private static final String BASE_SESSION_FILENAME = "multiQuickSavedSession_user_";

   /**
    * JSON keys shared by saveSession, restoreSession and closeSession; changing one of them stops
    * existing session files from being read for that field.
    */
   private static final String JSON_TUPLE = "tuple";
   private static final String JSON_DISCAREDER_QUANTITY = "discardedQuantity";
   private static final String JSON_WORKED_QUANTITY = "workedQuantity";
   private static final String JSON_NOTES = "notes";
   private static final String JSON_IS_BEGIN = "isBegin";
   private static final String JSON_IS_END = "isEnd";
   private static final String JSON_IS_GENERIC_END = "isGenericEnd";
   private static final String JSON_IS_VALID_FOR_ATTENDANCE_BEGIN_END = "isValidForAttendanceBeginEnd";
   private static final String JSON_STAMPS = "stamps";
   private static final String JSON_TYPE = "sessionType";
   private static final String JSON_CAUSE_ID = "causeId";
   private static final String JSON_DIRECTION = "direction";
   private static final String JSON_GEO_POINT = "geoPoint";
   private static final String JSON_MODULE = "moduleCode";

   /**
    * Session stamp file.
    */
   private File sessionFile = null;

   /**
    * Live stamp list: getStamps hands it out directly, so callers' changes show up in the next
    * saveSession. It is cleared on restore, on close and when the logged user changes.
    */
   private final List<HRStampData> stamps = new ArrayList<HRStampData>();

   /**
    * Answer returned by hasSavedSession after its first file check. It is set to true by a
    * successful save or restore and reset by close.
    */
   private boolean isSessionPending = false;

   /**
    * Whether the presence of the session file has already been checked.
    */
   private boolean initialized = false;
   /**
    * Session parameters: attendance sessions fill module, causeId, direction and geoPoint;
    * production sessions fill the remaining ones plus module and geoPoint.
    */
   private IHREntitiesTuple tuple;
   private IModule module;
   private float discardedQuantity;
   private float workedQuantity;
   private String notes;
   private boolean isBegin;
   private boolean isEnd;
   private boolean isGenericEnd;
   private boolean isValidForAttendanceBeginEnd;
   private IHRStamp.StampType sessionType;
   private IGeoPoint geoPoint;
   private IHRStamp.Direction direction;
   private String causeId;

   private HRMultiQuickStampsSession() {
   }

   public IHREntitiesTuple getTuple() {
      return tuple;
   }

   public IModule getModule() {
      return module;
   }

   public float getDiscardedQuantity() {
      return discardedQuantity;
   }

   public IHRStamp.StampType getSessionType() {
      return sessionType;
   }

   public float getWorkedQuantity() {
      return workedQuantity;
   }

   public String getNotes() {
      return notes;
   }

   public boolean isBegin() {
      return isBegin;
   }

   public boolean isEnd() {
      return isEnd;
   }

   public boolean isGenericEnd() {
      return isGenericEnd;
   }

   public boolean isValidForAttendanceBeginEnd() {
      return isValidForAttendanceBeginEnd;
   }

   public String getCauseId() {
      return causeId;
   }

   public IHRStamp.Direction getDirection() {
      return direction;
   }

   public IGeoPoint getGeoPoint() {
      return geoPoint;
   }

   public static HRMultiQuickStampsSession getInstance() {
      return instance;
   }

   private String getSessionFileName() {
      return BASE_SESSION_FILENAME + HRAppBasket.get().getLoggedUser().getUserName();
   }

   /**
    * Fields that only the production overload sets, such as tuple or notes, keep whatever values
    * they already had. They are still written out by saveSession.
    */
   public void initSession( IHRStampAttendanceFactoryDataProvider data ){
      sessionType = IHRStamp.StampType.Attendance;

      module = data.getModule();
      causeId = data.getCauseId();
      direction = data.getDirection();
      geoPoint = data.getGeoPoint();

   }
   /**
    * Fields that only the attendance overload sets, causeId and direction, keep their earlier
    * values here.
    */
   public void initSession( IHRStampProductionFactoryDataProvider data ){

      sessionType = IHRStamp.StampType.Production;

      tuple = data.getTuple();
      discardedQuantity = data.getDiscardedQuantity();
      workedQuantity = data.getWorkedQuantity();
      notes = data.getNotes();
      isBegin = data.isBeginStamp();
      isEnd = data.isEndStamp();
      isGenericEnd = data.isGenericEndStamp();
      isValidForAttendanceBeginEnd = data.isValidForAttendanceBeginEnd();
      module = data.getModule();
      geoPoint = data.getGeoPoint();
   }

   public static HRMultiQuickStampsSession get() {
      return instance;
   }

   public List<HRStampData> getStamps() {
      return stamps;
   }

   /**
    * sessionType must already be set, by initSession or restoreSession, because its app code is
    * read before any null check.
    */
   public boolean saveSession( Context context ){
      boolean ret = true;

      // Fetched before the stamps are serialized: if the logged user has changed,
      // ensureSessionFile clears the stamp list, and an empty list is then saved.
      File sessionFile = ensureSessionFile(context);

      try {
         JSONObject jsonSessionData = new JSONObject();

         //type
         jsonSessionData.put(JSON_TYPE, sessionType.getAppCode());

         if (tuple != null) {
            jsonSessionData.put(JSON_TUPLE, tuple.toJSON());
         }

         if (module != null) {
            jsonSessionData.put(JSON_MODULE, module.getModuleCode());
         }

         // A float goes through JSONObject's double overload; restoreSession casts it back, so a
         // value like 2.5 comes back unchanged.
         jsonSessionData.put(JSON_DISCAREDER_QUANTITY, discardedQuantity);
         jsonSessionData.put(JSON_WORKED_QUANTITY, workedQuantity);
         // With org.json, putting a null value removes the key, so a null notes or causeId is
         // restored through optString as an empty string.
         jsonSessionData.put(JSON_NOTES, notes);
         jsonSessionData.put(JSON_IS_BEGIN, isBegin);
         jsonSessionData.put(JSON_IS_END, isEnd);
         jsonSessionData.put(JSON_IS_GENERIC_END, isGenericEnd);
         jsonSessionData.put(JSON_IS_VALID_FOR_ATTENDANCE_BEGIN_END, isValidForAttendanceBeginEnd);
         jsonSessionData.put(JSON_CAUSE_ID, causeId);
         if (direction != null) {
            jsonSessionData.put(JSON_DIRECTION, direction.getAppCode());
         }
         if (geoPoint != null) {
            jsonSessionData.put(JSON_GEO_POINT, geoPoint.toJSON());
         }
         //stamps
         JSONArray jsonArrayStampsUID = new JSONArray();
         for (HRStampData stampData : stamps) {
            // Each stamp gets its own errorInfo, so one failed doReplace only leaves that stamp's
            // UID out of the file. The stamp stays in the in-memory list.
            errorInfo err = new errorInfo();
            stampData.doReplace(err);
            if (err.isAllOk()) {
               jsonArrayStampsUID.put(stampData.getRowUID());
            }
         }
         jsonSessionData.put(JSON_STAMPS, jsonArrayStampsUID);

         //write to file
         String content = jsonSessionData.toString();
         FileUtils.writeTextFile(new ByteArrayInputStream(content.getBytes()), sessionFile, true);

         // Marked pending after a successful write; on a JSON failure it stays pending only if
         // there are stamps in memory.
         isSessionPending = true;
      } catch( JSONException e ) {
         Logger.Log(e);
         isSessionPending = stamps.size() > 0;
         ret = false;
      }


      return ret;
   }

   public boolean restoreSession( Context context ){
      // When no session is pending, the method returns false at once and leaves memory untouched.
      boolean ret = hasSavedSession(context);

      if( ret ){

         File sessionFile = ensureSessionFile(context);

         try {
            // The in-memory stamps are cleared before the file is read, so a failed load returns
            // false with an empty list.
            stamps.clear();

            //get file content
            errorInfo err = new errorInfo();
            String content = FileUtils.loadFile(sessionFile.getAbsolutePath(), err);

            if (!err.isAllOk()) {
               return false;
            }

            JSONObject jsonSessionData = new JSONObject(content);

            //type
            sessionType = IHRStamp.StampType.fromAppCode(jsonSessionData.getInt(JSON_TYPE));

            //read JSON
            if (jsonSessionData.has(JSON_TUPLE)) {
               tuple = new HREntitiesTuple();
               tuple.fromJSON(jsonSessionData.getJSONObject(JSON_TUPLE));
            }

            if (jsonSessionData.has(JSON_MODULE)) {
               module = AppConfiguration.getModel().getModule(jsonSessionData.getString(JSON_MODULE));
            }

            // Both quantities are read with getDouble, so a file without them fails the whole
            // restore, unlike the opt-read fields below.
            discardedQuantity = (float)jsonSessionData.getDouble(JSON_DISCAREDER_QUANTITY);
            workedQuantity = (float)jsonSessionData.getDouble(JSON_WORKED_QUANTITY);
            notes = jsonSessionData.optString(JSON_NOTES);
            isBegin = jsonSessionData.optBoolean(JSON_IS_BEGIN);
            isEnd = jsonSessionData.optBoolean(JSON_IS_END);
            isGenericEnd = jsonSessionData.optBoolean(JSON_IS_GENERIC_END);
            isValidForAttendanceBeginEnd = jsonSessionData.optBoolean(JSON_IS_VALID_FOR_ATTENDANCE_BEGIN_END);
            causeId = jsonSessionData.optString(JSON_CAUSE_ID);

            if (jsonSessionData.has(JSON_DIRECTION)) {
               direction = IHRStamp.Direction.fromAppCode(jsonSessionData.getInt(JSON_DIRECTION));
            }
            if (jsonSessionData.has(JSON_GEO_POINT)) {
               geoPoint = new GeoPoint();
               geoPoint.fromJSON(jsonSessionData.getJSONObject(JSON_GEO_POINT));
            }
            // One errorInfo is shared by the file load and every row lookup in this loop.
            JSONArray jsonArrayStamps = jsonSessionData.optJSONArray(JSON_STAMPS);
            if (jsonArrayStamps != null) {
               for (int index = 0; index < jsonArrayStamps.length(); index++) {
                  String stampUID = jsonArrayStamps.getString(index);

                  HRStampData stamp = new HRStampData();
                  stamp.emptyValues();
                  if (stamp.getByRowUid(stampUID, err) && err.isAllOk()) {

                     // only stamps still pending in the session
                     if (stamp.getLocalModified() == -9) {
                        stamps.add(stamp);
                     }
                  }
               }
            }

            isSessionPending = true;
         } catch( JSONException e ) {
            Logger.Log(e);
            isSessionPending = false;
            ret = false;
         }
      }

      return ret;
   }

   /**
    * Check if session file is present.
    * @param context
    * @return true if there is the file session stamp file.
    */
   public boolean hasSavedSession( Context context ){

      if (!initialized){
         File sessionFile = ensureSessionFile(context);
         // The file check runs once per session file; later state comes from save, restore and
         // close.
         isSessionPending = sessionFile.exists();
         initialized = true;
      }
      return isSessionPending;
   }

   /**
    * Closes session removing all pending stamps.
    */
   public boolean closeSession( Context context ){
      // Memory is reset first, so the session counts as closed even if reading the file or
      // deleting the stamps fails.
      stamps.clear();
      isSessionPending = false;

      File sessionFile = ensureSessionFile(context);
      try {

         //read file and delete all stamps still pending
         errorInfo err = new errorInfo();
         String content = FileUtils.loadFile(sessionFile.getAbsolutePath(), err);
         // If the file cannot be loaded, no stamps are deleted from the database, but the file
         // delete below is still attempted.
         if (err.isAllOk()){
            JSONObject jsonSessionData = new JSONObject(content);
            JSONArray jsonArrayStamps = jsonSessionData.optJSONArray(JSON_STAMPS);
            if (jsonArrayStamps != null ) {
               for (int index = 0; index < jsonArrayStamps.length(); index++) {
                  String stampUID = jsonArrayStamps.getString(index);

                  HRStampData stamp = new HRStampData();
                  stamp.emptyValues();
                  if (stamp.getByRowUid(stampUID, err) && err.isAllOk()){

                     if (stamp.getLocalModified() == -9){
                        stamp.doDelete(err);
                     }
                  }
               }
            }
         }
      } catch( JSONException e ) {
         Logger.Log(e);
      }

      // Returns the result of the file delete, which is false when there was no file. initialized
      // stays true, so hasSavedSession keeps reporting false until a save or a user change.
      return sessionFile.delete();

   }

   /**
    * Only adds to memory; the stamp reaches the database and the file on the next saveSession.
    */
   public void addStamp( final HRStampData hrStampDao ) {
      stamps.add(hrStampDao);
   }

   /**
    * Matches with equals on the person info and keeps the session's order. The result is a new
    * list, so changing it leaves the session untouched.
    */
   public List<HRStampData> getStampsOf( final IHRPersonInfo personInfo ) {
      List<HRStampData> result = new ArrayList<HRStampData>();
      for( HRStampData stampData : stamps ) {
         if( stampData.getPersonInfo().equals(personInfo) ) {
            result.add(stampData);
         }
      }
      return result;
   }

   /**
    * Sorting works on the copy returned by getStampsOf, so the session list keeps its order. The
    * first element after sorting is returned, or null when the person has no stamps.
    */
   public HRStampData getLastStampOf( final IHRPersonInfo consolidationData ) {
      List<HRStampData> personStamps = getStampsOf(consolidationData);

      if( personStamps.size() == 0 ) {
         return null;
      }

      Collections.sort(personStamps, new HRStampDaoComparatorMulti(-1, -1, 1));

      return personStamps.get(0);
   }

   /**
    * Removes only the first entry equal to the given stamp, and only from memory; the file and the
    * database are unchanged until the next save or close.
    */
   public void removeStamp( final HRStampData selectedStamp ) {
      stamps.remove(selectedStamp);
   }

   private File ensureSessionFile(Context context){

      // The File is cached and rebuilt when the logged user's name changes, so each user uses
      // their own file name; the earlier user's stamps are dropped from memory.
      String fileName = getSessionFileName();
      if (sessionFile == null || !sessionFile.getName().equals(fileName)){
         if (sessionFile != null) stamps.clear();
         sessionFile = new File(context.getFilesDir(), fileName);
         // Resetting initialized makes the next hasSavedSession check whether the new user's file
         // exists, instead of reusing the earlier user's pending flag.
         initialized = false;
      }

      return sessionFile;
   }
}
