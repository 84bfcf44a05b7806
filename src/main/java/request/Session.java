/*
 * Task input that gives a request its SelectParams transport and RequestOptions.
 */
package request;

import options.RequestOptions;
import select.SelectParams;
import task.TaskInput;

public interface Session extends TaskInput 
{
	SelectParams getTransport();
	RequestOptions getOptions();
}
