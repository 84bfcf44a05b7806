/*
 * Chooses which ConnectionSpec to apply to each TLS socket attempt, walking the list in order
 * across retries. selectConnectionSpec applies the next compatible spec and records whether a
 * later one exists. isRecoverable then uses that record and the exception type to decide whether a
 * retry with the following spec should be made, and it switches later attempts into fallback mode.
 */
package net.melroro;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

import platform.PlatformSupport;

import okhttp3.ConnectionSpec;

public final class ConnectionSpecSelector {
	
	    public final List<ConnectionSpec> connectionSpecs;

	    /**
	     * Index of the first spec not yet tried. It only grows, so each spec is applied at most
	     * once per selector.
	     */
	    public int nextIndex = 0;
	    public boolean fallbackAllowed;
	    public boolean fallbackEnabled;

	    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
	    	this.connectionSpecs = connectionSpecs;
	    }
	    public ConnectionSpec selectConnectionSpec(SSLSocket sslSocket) throws IOException {
	        ConnectionSpec tlsConfiguration = null;
	        for (int i = nextIndex, size = connectionSpecs.size(); i < size; i++) {
	          ConnectionSpec connectionSpec = connectionSpecs.get(i);
	          if (connectionSpec.isCompatible(sslSocket)) {
	            tlsConfiguration = connectionSpec;
	            // For specs [A, B, C] with A incompatible and B compatible, B is returned and
	            // nextIndex becomes 2, so a retry starts at C.
	            nextIndex = i + 1;
	            break;
	          }
	        }

	        if (tlsConfiguration == null) {
	          throw new UnknownServiceException(
	              "Unable to find acceptable protocols. isFallback=" + fallbackEnabled
	              + ", modes=" + connectionSpecs
	              + ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));
	        }

	        // Checked from the updated nextIndex, so it is true only if a spec after the chosen
	        // one also fits this socket.
	        fallbackAllowed = hasCompatibleSpecFrom(sslSocket);
	        PlatformSupport.instance.configureTls(tlsConfiguration, sslSocket, fallbackEnabled);
	        return tlsConfiguration;	
	    }
	    
	    public boolean isRecoverable(IOException e) {
	        // This is set even when false is returned, so the next selectConnectionSpec passes
	        // fallback mode to configureTls.
	        fallbackEnabled = true;

	        // No remaining compatible spec to fall back to.
	        if (!fallbackAllowed) {
	          return false;
	        }

	        // If there was a protocol problem, don't recover.
	        if (e instanceof ProtocolException) {
	          return false;
	        }

	        // If there was an interruption or timeout, don't recover.
	        if (e instanceof InterruptedIOException) {
	          return false;
	        }

	        if (e instanceof SSLHandshakeException) {
	          if (e.getCause() instanceof CertificateException) {
	            return false;
	          }
	        }
	        if (e instanceof SSLPeerUnverifiedException) {
	          return false;
	        }

	        // Both named types extend SSLException, so any remaining SSLException counts as
	        // recoverable.
	        return e instanceof SSLHandshakeException || e instanceof SSLProtocolException
	                || e instanceof SSLException;
	      }

	      public boolean hasCompatibleSpecFrom(SSLSocket sslSocket) {
	        for (int i = nextIndex; i < connectionSpecs.size(); i++) {
	          if (connectionSpecs.get(i).isCompatible(sslSocket)) {
	            return true;
	          }
	        }
	        return false;
	      }   
}
