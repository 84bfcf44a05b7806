/*
 * One entry of the items array read by QaInfo.parse.
 */
package model;

public class SafeQuestionAnswer {
	public int quesId;
	public int stepId;
	public String answer;
}
