/*
 * Releases a resource; PhantomReferences calls destroy once the owning object is collected.
 */
package com.evrinex.ak;

public interface IDestructible
{
	void destroy();
}
