/*
 * Finishes requests once their reply is set: reads a link-track cost from the reply's Extra bundle
 * and reports it, reports the response once, decompresses the business body per the bundle's
 * busiCompCtl flag on success, and calls the request's completion or failure method.
 * completeWithData does the final step for TLV chunks. Both methods are synchronized on the
 * manager, so completions run one at a time.
 */
package com.tencent.wns.data.protocol;

import CYTARO.QmfBusiControl;
import CYTARO.QmfLinkTrackCost;

import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.util.compress.CompressionFactory;

import dn.Log2;
import codec.DataBundle;
import compression.Codec;

public class ResponseManager {

    public CostReporter costReporter = null;
    public ResponseManager(CostReporter costReporter) {
        this.costReporter = costReporter;
    }

    /**
     * Returns without a callback for a null request or one with no response set; exceptions are
     * logged with the sequence number and not rethrown.
     */
    public synchronized void requestComplete(Packet req) {
        if (req == null)
            return;

        QmfDownstream downstream = req.getResponse();
        if (downstream == null)
            return;

        try {
            DataBundle bundle = null;
            if (downstream.Extra != null) {
                bundle = new DataBundle();
                bundle.decode( downstream.Extra );
                if (bundle.containsKey( "linktrack_accCost" ))
                {
                    QmfLinkTrackCost linkTrackTime = (QmfLinkTrackCost)bundle.get( "linktrack_accCost" );
                    // Reported only when the bundle's cost is non-zero; the time sent next to it
                    // is wall time since the request started.
                    if ((linkTrackTime != null) && (0L != linkTrackTime.cost))
                    {
                        long costTime = System.currentTimeMillis() - req.getStartTime();
                        req.setAccCost(linkTrackTime.cost);
                        CostReporter reporter = this.costReporter;
                        if (reporter != null)
                        {
                            reporter.reportCost(req.getStatUin(), req.getStatCommand(), (int)costTime, linkTrackTime.cost);
                        }
                    }
                }
            }

            if ((req.isResponseReported() == false))
                req.reportResponse(downstream);

            if ( downstream.WnsCode == 0 ) {
                if (bundle == null) {
                  bundle = new DataBundle();
                  bundle.decode( downstream.Extra );
                }

                /* 处理解压缩 */
                QmfBusiControl busiCtrl = (QmfBusiControl)bundle.get( "busiCompCtl" );

                if( busiCtrl != null ){
                    // Flag 1 selects ZIP and 2 GZIP; any other non-zero value, or a failed codec
                    // creation, logs a warning and returns without completing or failing the
                    // request.
                    if( busiCtrl.compFlag != 0 ) {
                        Codec codec = null;
                        if (1 == busiCtrl.compFlag)
                            codec = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP);
                        else if (2 == busiCtrl.compFlag)
                            codec = CompressionFactory.createCompression(CompressionFactory.METHOD.GZIP);

                        if(codec==null){
                            Log2.warn("ResponseManager", "decompress fail , busiCtrl.compFlag = "+busiCtrl.compFlag);
                            return;
                        }
                        downstream.BusiBuff = codec.decompress(downstream.BusiBuff );
                    }
                }

                req.requestCompleted(downstream);
            } else {
                // Any non-zero WnsCode fails the request with the server's code and message.
                req.requestFailed(downstream.WnsCode, downstream.WnsErrorMsg);
            }
        }
        catch (Exception esp) {
            Log2.exception("ResponseManager", String.format("[S:%d] ", new Object[] {Integer.valueOf(req.getSeqNo())}) + "requestComplete fail", esp);
        }
    }

    /**
     * Reports the response only on the last chunk; every chunk is then passed to the request with
     * its data.
     */
    public synchronized void completeWithData(Packet req, boolean isLast, byte[] uncompressBuf) {
        if (true == isLast)
            req.reportResponse(req.getResponse());

        if (req != null)
            req.requestCompletedWithData(isLast, uncompressBuf);
    }
}
