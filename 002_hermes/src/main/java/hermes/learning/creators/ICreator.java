/*
 * Contract for the creators: create returns a new entity, and size gives the creator's weight in
 * CreatorCollection.getRandom.
 */
package hermes.learning.creators;

import hermes.extraction.entity.RHSEntity;

public interface ICreator<T extends RHSEntity>
{
	/**
	 * Each call is expected to return a fresh object, because callers put the result into a tree.
	 */
	public T create();

	/**
	 * Number of draws this creator owns out of CreatorCollection.creatorCount.
	 */
	public int size();
}
