/*
 * Bundles one request model and its response model with a start time and a latency, and renders
 * them as a text report. toPrintableString writes a header, the start time and the latency, then
 * hands off to the request's and the response's own toPrintableString, so the report body is only
 * as full as those two models. Setters may be called in any order before printing; fields left
 * unset print as zero.
 */
package org.ixvanix.common.rest.model.run;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.ixvanix.common.rest.util.StringUtil;

/**
 *
 * Test pattern data model.
 *
 */
public class TestData implements Serializable{
	private static final long serialVersionUID = -1614970624396920920L;
	private RequestModel requestModel;
	private ResponseModel responseModel;
	/**
	 * Epoch milliseconds, since toPrintableString passes it straight to a java.sql.Date.
	 */
	private long startTime;
	private long latency;

	public TestData(RequestModel reqModel, ResponseModel resModel){
		this.requestModel = reqModel;
		this.responseModel = resModel;
	}
	/**
	 * @return the requestModel
	 */
	public RequestModel getRequestModel() {
		return requestModel;
	}
	/**
	 * @param requestModel the requestModel to set
	 */
	public void setRequestModel(RequestModel requestModel) {
		this.requestModel = requestModel;
	}
	/**
	 * @return the responseModel
	 */
	public ResponseModel getResponseModel() {
		return responseModel;
	}
	/**
	 * @param responseModel the responseModel to set
	 */
	public void setResponseModel(ResponseModel responseModel) {
		this.responseModel = responseModel;
	}
	/**
	 * @return the startTime
	 */
	public long getStartTime() {
		return startTime;
	}
	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	/**
	 * @return the latency
	 */
	public long getLatency() {
		return latency;
	}
	/**
	 * @param latency the latency to set
	 */
	public void setLatency(long latency) {
		this.latency = latency;
	}

	public String toPrintableString(){
		StringBuilder builder = new StringBuilder();
		String lf = StringUtil.getLineSeparator();
		builder.append("########## REST API TEST ##########").append(lf);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		// Formatted in the JVM's default time zone; the pattern puts two spaces between the date
		// and the time.
		builder.append("\tStart time : ").append(format.format(new Date(getStartTime()))).append(lf);
		builder.append("\tResponse time : ").append(getLatency()).append(" ms").append(lf);
		builder.append(lf);
		RequestModel reqModel = getRequestModel();
		// Either model may be null; its section is then left out instead of throwing.
		if(reqModel != null){
			builder.append(reqModel.toPrintableString()).append(lf);
		}
		ResponseModel resModel = getResponseModel();
		if(resModel != null){
			builder.append(resModel.toPrintableString()).append(lf);
		}
		builder.append(lf);

		return builder.toString();
	}
}
