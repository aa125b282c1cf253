/*
 * A two-argument block: the casts to A and B are erased, so a wrong type fails only where invoke's
 * override uses it.
 */
package com.evrinex.ak;

public abstract class Block2R<R, A, B> extends Block
{
	public abstract R invoke(A arg0, B arg1);

	@SuppressWarnings("unchecked")
	@Override
	public Object callback(int argCount, Object[] args)
	{
		return invoke((A)arg(args, 0), (B)arg(args, 1));
	}
}
