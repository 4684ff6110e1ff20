/*
 * Groups the creators whose product is an EntityCollection, so they can be told apart from
 * creators of single entities.
 */
package hermes.learning.creators;

import hermes.extraction.entity.EntityCollection;

public interface IFunctionCreator<T extends EntityCollection> extends ICreator<T>
{
}
