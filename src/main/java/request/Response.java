/*
 * An IdRecord whose body is read as a SelectResult.
 */
package request;

import select.SelectResult;

import record.IdRecord;

public interface Response extends IdRecord 
{
	SelectResult getBody();
}
