package com.renvalor.hrobjects.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrremotedatalib.ws.HRWebServiceResponseProtobufBidirectional;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-way parser of a protobuf answer: the per-record outcomes are the answer's
 * RecordErrorResponse list (convertErrors), and by default its records (getRecords) are stored
 * in the parser's table, each read by the row class's own fromProto for that record type.
 */
public abstract class HRWebServiceParserBidirectionalProtobuf<T extends HRWebServiceResponseProtobufBidirectional> extends HRWebServiceParserBidirectional<T> {

    /**
     * bo supplies the rows, and se and parseInfo go to the base parser unchanged.
     */
    public HRWebServiceParserBidirectionalProtobuf(HRBidirectionalQueuableDaoUID bo, HRDbBidirectionalSE se, short parseInfo) {
        super(bo, se, parseInfo);
    }

    /** The outcomes of the answer; a severity of warning or more is a remark, error or more an error. */
    protected List<RecordError> convertErrors(List<WebServiceResponses.RecordErrorResponse> errors) {
        List<RecordError> list = new ArrayList<>();
        for (WebServiceResponses.RecordErrorResponse e : errors) {
            int level = e.getErrorLevelValue();
            // The row uid is trimmed before use. Only the exact warning level sets the remark
            // flag, and any level from error up sets the error flag.
            list.add(new RecordError(e.getRowUid().trim(), e.getAccepted(), e.getErrorDescription(),
                    level == CommonEnums.ErrorLevel.SeverityWarning_VALUE,
                    level >= CommonEnums.ErrorLevel.SeverityError_VALUE));
        }
        return list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List<RecordError> getRecordErrorsOf(T response) {
        return convertErrors(response.getErrors());
    }

    @Override
    protected void processDataArray(T response, DbSyncContext sync, errorInfo errorInfo) throws Exception {
        // Records are stored in answer order. The first failing replace ends the loop, and rows
        // already replaced stay stored.
        for (Object record : response.getRecords()) {
            HRBidirectionalQueuableDaoUID row = bo.newRow();
            readRecord(row, (GeneratedMessageV3) record);
            // Without a sync context, rows are stored unstamped.
            if (sync != null)
                sync.setSyncStamp(row);
            row.doReplace(errorInfo);
            if (!errorInfo.isAllOk())
                return;
        }
    }

    /**
     * Reads the record with the row's most specific public fromProto for its type (row classes
     * declare fromProto for their own record type beside the base one).
     */
    private static void readRecord(HRBidirectionalQueuableDaoUID row, GeneratedMessageV3 record) throws Exception {
        // Picks the public fromProto, own or inherited, whose parameter is the narrowest type that
        // still accepts the record. Given fromProto(GeneratedMessageV3) and fromProto(XRecord), an
        // XRecord goes to the second.
        Method best = null;
        for (Method m : row.getClass().getMethods()) {
            if (!m.getName().equals("fromProto") || m.getParameterTypes().length != 1)
                continue;
            Class<?> p = m.getParameterTypes()[0];
            if (p.isAssignableFrom(record.getClass()) && (best == null || best.getParameterTypes()[0].isAssignableFrom(p)))
                best = m;
        }
        // With no match, the base fromProto reads the record. Exceptions from a method chosen here
        // arrive wrapped in InvocationTargetException.
        if (best == null)
            row.fromProto(record);
        else
            best.invoke(row, record);
    }
}
