/*
 * Unchecked exception built from a description text; its printStackTrace just calls the inherited
 * one.
 */
package com.solvadex.base.log;

public class GSException extends RuntimeException
{
    public GSException(String description)
    {
        super(description);
    }

    @Override
    public void printStackTrace()
    {
        super.printStackTrace();
    }
}
