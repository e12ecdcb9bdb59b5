/*
 * Checked exception for query failures that carries a message, a cause, or both, and that
 * QueryBase's request methods declare.
 */
package com.jalvobex.phoenixcar.net;

public class QueryException extends Exception
{
	private static final long serialVersionUID = 3072410275455642785L;

	public QueryException(String detailMessage)
    {
        super(detailMessage);
    }

    public QueryException(Throwable throwable)
    {
        super(throwable);
    }

    public QueryException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }
}
