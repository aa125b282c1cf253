package com.evrinex.ak;

/**
 * A Java function the engine can call. args holds the call's arguments in order, read the way
 * Reader reads them; the returned value is written back as the call's result.
 */
public interface IFunction
{
	/**
	 * The implementations here read args directly and treat missing entries as null.
	 */
	Object callback(int argCount, Object[] args);
}
