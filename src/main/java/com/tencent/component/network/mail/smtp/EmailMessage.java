/*
 * Holds the header data of one outgoing mail and renders it as the header block that precedes the
 * body. The recipient and attachment lists stay null until the first add, so getters may return
 * null and callers check for it. toString writes an optional raw prefix, then the From, To, Cc,
 * Bcc and Subject lines. It finishes with either a plain-text content type or a multipart/mixed
 * header that opens the first, plain-text part. SmtpEmailSender then writes the body and the
 * attachment parts after this block.
 */
package com.tencent.component.network.mail.smtp;

import java.util.ArrayList;

public class EmailMessage {
	public static class EmailAddress {
		public String address;
		public String name;
		public EmailAddress(String _address, String _name) {
			address = _address;
			name = _name;
		}
	}

	/**
	 * Written verbatim ahead of the generated lines, so it must carry its own CRLF line endings.
	 */
	public StringBuffer header;

	public String fromAddress;
	public String fromName;

	public ArrayList<EmailAddress> to;
	public ArrayList<EmailAddress> cc;   // Carbon Copy
	/**
	 * Has no adder here; it is filled only by assigning the field directly.
	 */
	public ArrayList<EmailAddress> bcc;  // Blind Carbon Copy

	public ArrayList<String> attachments;

	public String subject;

	public EmailMessage() {

	}

	public void addAttachment(String filePath) {
		if (attachments == null)
			attachments = new ArrayList<String>();
		attachments.add(filePath);
	}

	public void addCc(String address, String name){
		if (cc == null)
			cc = new ArrayList<EmailAddress>();
		cc.add(new EmailAddress(address, name));
	}

	public void addTo(String address, String name){
		if (to == null)
			to = new ArrayList<EmailAddress>();
		to.add(new EmailAddress(address, name));
	}
	
	public ArrayList<String> getAttachments()
	{
		return attachments;
	}
	
	public ArrayList<EmailAddress> getBcc(){
		return bcc;
	}
	
	public ArrayList<EmailAddress> getCc()
	{
		return cc;
	}

	public ArrayList<EmailAddress> getTo()
	{
		return to;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String address) {
		fromAddress = address;
	}

	public void setSubject(String _subject) {
		subject = _subject;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		if (header != null && header.length() > 0) {
			str.append(header.toString());
		}
		
		// Each address renders as the optional display name followed directly by the address in
		// angle brackets, e.g. name A and a@x give A<a@x>.
		str.append("From: ");
		if (fromName != null) {
			str.append(fromName);
		}
		str.append("<").append(fromAddress).append(">\r\n");
		
		if (to != null && to.size() > 0) {
			str.append("To: ");
			// Entries are separated by commas with no space, so (A, a@x) and (null, b@x) give To:
			// A<a@x>,<b@x>.
			for (int i=0; i<to.size(); i++) {
				if (i>0) {
					str.append(",");
				}
				if (to.get(i).name != null) {
					str.append(to.get(i).name);
				}
				str.append("<").append(to.get(i).address).append(">");
			}
			str.append("\r\n");
		}
		if (cc != null && cc.size() > 0) {
			str.append("Cc: ");
			for (int i=0; i<cc.size(); i++) {
				if (i>0) {
					str.append(",");
				}
				if (cc.get(i).name != null) {
					str.append(cc.get(i).name);
				}
				str.append("<").append(cc.get(i).address).append(">");
			}
			str.append("\r\n");
		}
		if (bcc != null && bcc.size() > 0) {
			str.append("Bcc: ");
			for (int i=0; i<bcc.size(); i++) {
				if (i>0) {
					str.append(",");
				}
				if (bcc.get(i).name != null) {
					str.append(bcc.get(i).name);
				}
				str.append("<").append(bcc.get(i).address).append(">");
			}
			str.append("\r\n");
		}
		
		if (subject != null) {
			str.append("Subject: ").append(subject).append("\r\n");
		}
		
		// With attachments, the header declares a multipart body and opens its first part. The
		// sender's attachment parts and closing line reuse the same boundary text prefixed by two
		// dashes.
		if (attachments != null && attachments.size() > 0) {
			String boundary = "----------------314159265358979323846";
			str.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n");
			str.append("\r\n");
			
			str.append("--").append(boundary).append("\r\n");
			str.append("Content-type: text/plain; charset=\"GBK\"\r\n");
			str.append("Content-Transfer-Encoding: 7bit\r\n");
			str.append("\r\n");
		} else {
			str.append("Content-type: text/plain; charset=\"GBK\"\r\n");
			str.append("Content-Transfer-Encoding: 7bit\r\n");
			// The blank line ends the header block, so the text written next becomes the message
			// body or the first part's body.
			str.append("\r\n");
		}
		
		return str.toString();
	}
}
