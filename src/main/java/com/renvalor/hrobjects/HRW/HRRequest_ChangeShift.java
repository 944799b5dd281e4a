/*
 * Models an attendance change-shift request that, depending on its justification behaviour code,
 * either names a different shift (code 12) or supplies up to four planned start/end time pairs
 * (code 13). Values arrive from web-service JSON or protobuf. Response processing also stores the
 * related reason, the shift description and additional work info, each step running only while
 * io_error stays clean. validate checks that code 12 has a shift id and that the eight times for
 * code 13 are ordered. The has* methods tell the parent which parts apply, and clean blanks the
 * values the chosen behaviour does not use.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.hrw.HrHrwData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressWarnings("UnusedReturnValue, unused")
public class HRRequest_ChangeShift extends HRRequestHRW {


  /**
   * Tag of the JSON array holding these requests, returned by getJSONArrayTag.
   */
  public static final String JSON_ARRAY = "changeshift_requests";
  public static final String JSON_shift_description = "shift_desc";

  public HRRequest_ChangeShift() {
    // Fixes the request source that every instance of this class carries.
    req_source = IHRRequest.RequestSource.Attendance_ChangeShift;
  }

  @Override
  public DbDao factoryNew() {
    return new HRRequest_ChangeShift();
  }

  @Override
  public void fromWebServiceValues( JSONObjectExt io_json ) throws JSONException {
    super.fromWebServiceValues( io_json );

    // The raw type code passes through the parent's mapping before it is stored as the behaviour.
    behaviour = getJustificationBehaviourByChangeShiftBehaviour( io_json.getInt( "type" ) );
    justification_hr_reason_id = io_json.getString( "reason_id" );
    changeshift_shift_id = io_json.getString( "shift_id" );
    // Keys planned_hhmm_1 to planned_hhmm_8 alternate start and end, so odd keys fill the start
    // times and even keys the end times of pairs 1 to 4.
    changeshift_start_time_1 = HRSpecializedTime.buildFromWebService( io_json.getInt( "planned_hhmm_1" ) );
    changeshift_end_time_1 = HRSpecializedTime.buildFromWebService( io_json.getInt( "planned_hhmm_2" ) );
    changeshift_start_time_2 = HRSpecializedTime.buildFromWebService( io_json.getInt( "planned_hhmm_3" ) );
    changeshift_end_time_2 = HRSpecializedTime.buildFromWebService( io_json.getInt( "planned_hhmm_4" ) );
    changeshift_start_time_3 = HRSpecializedTime.buildFromWebService( io_json.getInt( "planned_hhmm_5" ) );
    changeshift_end_time_3 = HRSpecializedTime.buildFromWebService( io_json.getInt( "planned_hhmm_6" ) );
    changeshift_start_time_4 = HRSpecializedTime.buildFromWebService( io_json.getInt( "planned_hhmm_7" ) );
    changeshift_end_time_4 = HRSpecializedTime.buildFromWebService( io_json.getInt( "planned_hhmm_8" ) );

  }


  @Override
  protected void setDataFromProto( HrHrwData.ChangeShiftRequestData data ) {

    super.setDataFromProto( data );

    behaviour = getJustificationBehaviourByChangeShiftBehaviour( data.getReasonType() );
    // On the protobuf path the shift id is trimmed, while the JSON path stores it as received.
    changeshift_shift_id = data.getShiftId().trim();
    changeshift_start_time_1 = HRProtobufConverters.parse( data.getPlannedStartTime1() );
    changeshift_end_time_1 = HRProtobufConverters.parse( data.getPlannedEndTime1() );
    changeshift_start_time_2 = HRProtobufConverters.parse( data.getPlannedStartTime2() );
    changeshift_end_time_2 = HRProtobufConverters.parse( data.getPlannedEndTime2() );
    changeshift_start_time_3 = HRProtobufConverters.parse( data.getPlannedStartTime3() );
    changeshift_end_time_3 = HRProtobufConverters.parse( data.getPlannedEndTime3() );
    changeshift_start_time_4 = HRProtobufConverters.parse( data.getPlannedStartTime4() );
    changeshift_end_time_4 = HRProtobufConverters.parse( data.getPlannedEndTime4() );

  }


  @Override
  public void setReasonFromProto( HrCommonData.EmployeeReasonIdent ident ) {
    super.setReasonFromProto( ident );
    justification_hr_reason_id = ident.getReasonId().trim();

  }


  @Override
  protected void processDataFromWebServiceResponse_record( JSONObjectExt io_response_record, short ai_mode, DbSyncContext io_sync_context, errorInfo io_error ) throws JSONException {

    // After the parent handles the record, three upserts follow in order: reason, shift, then work
    // info. Each one is skipped once io_error holds an error, so a failed reason write leaves the
    // shift and work info untouched.
    super.processDataFromWebServiceResponse_record( io_response_record, ai_mode, io_sync_context, io_error );

    if ( io_error.isAllOk() ) {
      // emptyValues runs before the key is set so that values from the previous record stay out of
      // this lookup; the description is set after getByPrimaryKey, so the lookup cannot overwrite
      // it.
      reason.emptyValues();
      reason.setHREmpIdent( new HREmpIdent( io_response_record.getString( "company_id" ), io_response_record.getString( "employee_id" ) ) );
      reason.setHrReasonId( io_response_record.getString( "reason_id" ) );
      reason.getByPrimaryKey( io_error );
      if ( io_error.isAllOk() ) {
        reason.setDescriptions(
          io_response_record.getString( "reason_desc" ),
          null );
        io_sync_context.setSyncStamp( reason );
        reason.doReplace( io_error );
      }
    }

    if ( io_error.isAllOk() ) {
      // The shift is keyed by company, employee and shift id, all taken from the same response
      // record.
      shift.emptyValues();
      shift.setCompanyId( io_response_record.getString( "company_id" ) );
      shift.setEmpId( io_response_record.getString( "employee_id" ) );
      shift.setShiftId( io_response_record.getString( "shift_id" ) );
      shift.getByPrimaryKey( io_error );
      if ( io_error.isAllOk() ) {
        shift.setDescription(
          io_response_record.getString( JSON_shift_description ) );
        io_sync_context.setSyncStamp( shift );
        shift.doReplace( io_error );
      }
    }


    if ( io_error.isAllOk() ) {
      work_info_dao.emptyValues();
      // Keys the work info to this request before replacing its rows from the record.
      work_info_dao.SetKeyForParent( this );
      work_info_dao.ReplaceFromWebServiceValues( io_response_record, io_sync_context, io_error );
    }
  }


  /**
   * Protobuf counterpart of the JSON method: the same three steps in the same order, with company
   * and employee ids taken from the reason's employee and trimmed; ai_mode is not passed to the
   * parent overload.
   */
  protected void processDataFromWebServiceResponse_record( HrHrwData.ChangeShiftRequestData data, short ai_mode, DbSyncContext io_sync_context, errorInfo io_error ) {

    super.processDataFromWebServiceResponse_record( data,  io_sync_context, io_error );

    if ( io_error.isAllOk() ) {
      reason.emptyValues();
      reason.setHREmpIdent( new HREmpIdent( data.getReason().getEmployee().getCompanyId().trim(), data.getReason().getEmployee().getEmployeeId().trim() ) );
      reason.setHrReasonId( data.getReason().getReasonId().trim() );
      reason.getByPrimaryKey( io_error );
      if ( io_error.isAllOk() ) {
        reason.fromProto__HRW_GetRequests( data);
        io_sync_context.setSyncStamp( reason );
        reason.doReplace( io_error );
      }
    }

    if ( io_error.isAllOk() ) {
      shift.emptyValues();
      shift.setCompanyId( data.getReason().getEmployee().getCompanyId().trim() );
      shift.setEmpId( data.getReason().getEmployee().getEmployeeId().trim() );
      shift.setShiftId( data.getShiftId().trim() );
      shift.getByPrimaryKey( io_error );
      if ( io_error.isAllOk() ) {
        shift.setDescription(
          data.getShiftDescription().trim() );
        io_sync_context.setSyncStamp( shift );
        shift.doReplace( io_error );
      }
    }


    if ( io_error.isAllOk() ) {
      work_info_dao.emptyValues();
      work_info_dao.SetKeyForParent( this );
      work_info_dao.ReplaceFromProto( data.getAdditionalInfosList(), io_sync_context, io_error );
    }
  }

  /**
   * Empty override: on the JSON path no additional arrays are processed for this request type.
   */
  @Override
  protected void processDataFromWebServiceResponse_processAdditionalArrays( JSONObjectExt io_response_record, short ai_mode, boolean change_detected, DbSyncContext io_sync_context, errorInfo io_error ) throws JSONException {

  }


  /**
   * Processes a batch: initialize, then write each record's request and its related rows. The loop
   * stops at the first error, and synchronize runs only if every record succeeded.
   */
  public void processProtoArray( List<HrHrwData.ChangeShiftRequestRecord> list, short ai_mode, DbSyncContext io_sync_context, errorInfo io_error ) {
    this.processDataFromWebServiceResponse_initialize( ai_mode, io_sync_context, io_error );

    if ( io_error.isAllOk() ) {
      // Stamped once before the loop; every record is then written through this same instance.
      io_sync_context.setSyncStamp( this );

      for ( HrHrwData.ChangeShiftRequestRecord record : list ) {

        // emptyValues runs first so that fields a record lacks do not keep the previous record's
        // values.
        this.emptyValues();
        this.fromProto( record );

        // The request row is written before its reason, shift and work info rows.
        this.doReplace( io_error );

        if ( !io_error.isAllOk() ) {
          break;
        }

        processDataFromWebServiceResponse_record( record.getData(), ai_mode, io_sync_context, io_error );

        if ( !io_error.isAllOk() ) {
          break;
        }

      }

      if ( io_error.isAllOk() ) {
        this.processDataFromWebServiceResponse_synchronize( ai_mode, io_sync_context, io_error );
      }

    }
  }


  @Override
  public String getJSONArrayTag() {
    return JSON_ARRAY;
  }


  @Override
  protected boolean isSameEvent( HRRequestHRW ao_model ) {
    // Two requests count as the same event only if the parent's test passes and the reason id, the
    // shift id and all eight times are equal.
    return super.isSameEvent( ao_model )
             && this.justification_hr_reason_id.equals( ao_model.justification_hr_reason_id )
             && this.changeshift_shift_id.equals( ao_model.changeshift_shift_id )
             && this.changeshift_start_time_1.equals( ao_model.changeshift_start_time_1 )
             && this.changeshift_end_time_1.equals( ao_model.changeshift_end_time_1 )
             && this.changeshift_start_time_2.equals( ao_model.changeshift_start_time_2 )
             && this.changeshift_end_time_2.equals( ao_model.changeshift_end_time_2 )
             && this.changeshift_start_time_3.equals( ao_model.changeshift_start_time_3 )
             && this.changeshift_end_time_3.equals( ao_model.changeshift_end_time_3 )
             && this.changeshift_start_time_4.equals( ao_model.changeshift_start_time_4 )
             && this.changeshift_end_time_4.equals( ao_model.changeshift_end_time_4 );
  }


  @Override
  protected boolean validate( boolean ab_for_save, errorInfo io_error ) {
    // rb_ok starts from the parent's result; the checks below only add errors to io_error.
    boolean rb_ok = super.validate( ab_for_save, io_error );


    // All change-shift checks are skipped unless check_reason() holds.
    if ( check_reason() ) {

      // se l orario e uno solo controlla che ogni timbrata sia valida se e piu  orari controlla che siano validi
      if ( getJustificationBehaviour() == 13 && getIsRestShift() == false ) {

        // Collects the eight times in order start1, end1 through start4, end4, so even indexes are
        // starts and odd indexes are ends.
        List<IHRTime> list = new ArrayList<>();

        // otSame counts pairs whose two times are both zero, lastTimbratura is the index of the
        // last non-zero time, and firstTimbrWithZero is the start index of the first all-zero
        // pair.
        int otSame = 0;
        int lastTimbratura = -1;
        int firstTimbrWithZero = -1;
        boolean abort = false;

        for ( int shiftNumber = 0; shiftNumber < 4; shiftNumber++ ) {
          IHRSpecializedTime rh_start = getShiftStartTime( shiftNumber );
          IHRSpecializedTime rh_end = getShiftEndTime( shiftNumber );

          // A single missing time stops the whole time check with one error.
          if ( rh_start == null || rh_end == null ) {
            io_error.addError( new errorItem().setNativeErrorMessageId( R.string.changeshift_intervals_not_valid_error ) );
            abort = true;
            break;
          }

          list.add( rh_start.buildHRTime() );
          list.add( rh_end.buildHRTime() );

        }

        if ( !abort ) {

          for ( int k = 0; k < list.size(); k++ ) {

            IHRTime rh_time_actual = list.get( k );

            if ( rh_time_actual.isZero() == false )
              lastTimbratura = k;

            // An odd k closes a pair. Example: 08:00, 12:00, 13:00, 17:00 followed by four zeros
            // gives lastTimbratura 3, otSame 2 and firstTimbrWithZero 4, so the request passes the
            // gap test.
            if ( k % 2 == 1 ) {
              int k_start = k - 1;
              IHRTime time_start = list.get( k_start );
              if ( time_start.isZero() && rh_time_actual.isZero() ) {
                otSame++;
                if ( firstTimbrWithZero < 0 ) firstTimbrWithZero = k_start;
              }
            }
          }

          // With no empty pair, the comparison below runs over all eight times. Gap example:
          // 08:00, 12:00, 0, 0, 14:00, 18:00, 0, 0 gives lastTimbratura 5 and firstTimbrWithZero
          // 2, so it is rejected.
          if ( firstTimbrWithZero < 0 ) firstTimbrWithZero = list.size();

          // 4 coppie uguali a zero 8 occorrenze
          if ( otSame == 4 )
            io_error.addError( new errorItem().setNativeErrorMessageId( R.string.changeshift_intervals_not_valid_error ) );
            // se ho timbrate successivamente una casella vuota e incasinato
          else if ( lastTimbratura > firstTimbrWithZero )
            io_error.addError( new errorItem().setNativeErrorMessageId( R.string.changeshift_intervals_not_valid_error ) );
          else {

            // Only the times before the first empty pair are compared, each with the one before
            // it, including across pair boundaries (end1 against start2).
            int firstOverlap = -1;
            int lastOverlap = -1;
            boolean sameFound = false;

            for ( int k = 1; k < firstTimbrWithZero; k++ ) {
              IHRTime proc_ex = list.get( k );
              IHRTime act_ex = list.get( k - 1 );
              // Two equal neighbours, for example end1 12:00 and start2 12:00, reject the request
              // and end the scan.
              if ( act_ex.equals( proc_ex ) ) {
                io_error.addError( new errorItem().setNativeErrorMessageId( R.string.changeshift_intervals_not_valid_error ) );
                sameFound = true;
                break;
              }

              // A time that is not after its predecessor counts as an overlap; firstOverlap and
              // lastOverlap record the first and last index where this happens.
              if ( act_ex.before( proc_ex ) == false ) {
                if ( firstOverlap < 0 ) lastOverlap = firstOverlap = k;
                else lastOverlap = k;
              }
            }

            // overlaps are checked only when no two consecutive times are equal
            if ( !sameFound ) {
              // With neither the pre-not nor the post-not workflow flag set, any overlap is an
              // error. With either flag set, one overlap position is tolerated, for example 22:00
              // then 06:00 at index 1, but a second position is rejected.
              if ( firstOverlap > -1 && getWorkflowIsPreNot() == false && getWorkflowIsPostNot() == false ) {
                io_error.addError( new errorItem().setNativeErrorMessageId( R.string.changeshift_intervals_not_valid_error ) );
              } else if ( lastOverlap > firstOverlap ) {
                io_error.addError( new errorItem().setNativeErrorMessageId( R.string.changeshift_intervals_not_valid_error ) );
              }
            }

          }
        }
      }

      // Behaviour 12 requires a shift id; this check runs even when the time checks above have
      // already failed.
      if ( getJustificationBehaviour() == 12 && StringUtilities.isEmpty( changeshift_shift_id ) ) {
        io_error.addError( new errorItem().setNativeErrorMessageId( R.string.changeshift_shift_is_mandatory_error ) );
      }

    }


    // Errors added in this method turn a true parent result into false; errors already present in
    // io_error on entry do the same.
    if ( rb_ok ) rb_ok = io_error.isAllOk();

    return rb_ok;
  }


  @Override
  protected boolean hasShiftId() {
    // The shift id applies only for behaviour 12, and only when check_reason() holds.
    return check_reason() && getJustificationBehaviour() == 12;
  }

  @Override
  protected boolean hasShiftStampPairs() {
    // Stamp pairs apply to behaviour 13 unless the request is a rest shift.
    return hasRestShift() && !getIsRestShift();
  }

  @Override
  protected boolean hasRestShift() {
    return check_reason() && getJustificationBehaviour() == 13;
  }

  @Override
  protected boolean hasPrePostNotBehaviour() {
    // Additionally requires the hrw_changeshift_stamps_notes feature to be enabled in the app
    // configuration.
    return check_reason()
             && getJustificationBehaviour() == 13
             && AppConfiguration.getModel().getFeature( "hrw_changeshift_stamps_notes" ).isEnabled();
  }

  @Override
  protected boolean hasDate() {
    return true;
  }

  @Override
  public void clean() {
    super.clean();

    // Behaviour 12 or a rest shift drops all eight times; behaviour 13 drops the shift id, so a
    // behaviour 13 rest shift loses both.
    if ( getJustificationBehaviour() == 12 || getIsRestShift() ) {
      changeshift_start_time_1 = HRSpecializedTime.zero();
      changeshift_end_time_1 = HRSpecializedTime.zero();
      changeshift_start_time_2 = HRSpecializedTime.zero();
      changeshift_end_time_2 = HRSpecializedTime.zero();
      changeshift_start_time_3 = HRSpecializedTime.zero();
      changeshift_end_time_3 = HRSpecializedTime.zero();
      changeshift_start_time_4 = HRSpecializedTime.zero();
      changeshift_end_time_4 = HRSpecializedTime.zero();
    }


    if ( getJustificationBehaviour() == 13 ) {
      changeshift_shift_id = "";
    }
  }


}
