package hermes.learning.creators;

import hermes.learning.core.GeneticRandom;

import java.util.ArrayList;

public class CreatorCollection extends ArrayList<ICreator>
{
	public int creatorCount() {
		int s=0;
		for(int i=0; i<super.size(); i++){
			ICreator c = get(i);
			s+=c.size();
		}
		return s;
	}

	public ICreator getRandom() {
		ICreator result = null;
		// Draws in [0, total size) and walks the cumulative sizes, so creators with larger size
		// are chosen more often.
		int random = GeneticRandom.getRandom().nextInt(creatorCount());
		int cumulativcount = 0;
		for (ICreator c : this) {
			cumulativcount += c.size();
			// Each creator takes as many draws as its size, so with sizes 1 and 3 only a draw of 0
			// selects the first creator.
			if (cumulativcount > random) {
				result = c;
				break;
			}
		}
		return result;
	}
}
