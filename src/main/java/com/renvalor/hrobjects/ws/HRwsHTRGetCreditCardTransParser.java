/*
 * Writes one chunk of a card transactions download into the local database: the cards first, then
 * the transactions, both through processProtoArray with the shared sync context and error holder.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRDownloadQueueTaskIdent;
import com.renvalor.hrobjects.HTR.HRCreditCardHTR;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;

/**
 * Stores the card transactions of the download (HTRCreditCardTrans.processProtoArray).
 */
public class HRwsHTRGetCreditCardTransParser extends HRWebServiceParserDifferentialProtobuf<HRwsHTRGetCreditCardTransResponse> {

	public HRwsHTRGetCreditCardTransParser(HRDownloadQueueTaskIdent ti) {
		super(ti);
	}

	@Override
	protected void internalParseResponse(HRwsHTRGetCreditCardTransResponse response, DbSyncContext syncContext,
										 IProgressPublisher progressPublisher, errorInfo info) throws Exception {
		new HRCreditCardHTR().processProtoArray(response.getPayload().getCreditCardsList(), syncContext, info);
		// The transactions are stored only if the cards step left no error in info, so a failure
		// while storing cards leaves this chunk's transactions unwritten.
		if (info.isAllOk())
			new HTRCreditCardTrans(null).processProtoArray(response.getPayload().getCreditCardsTransactionsList(), "", syncContext, info);
	}
}
