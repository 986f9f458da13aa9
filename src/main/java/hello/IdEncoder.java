package hello;

/**
 * Turns a data id and its kind into the path of its entry file: kind 0 items, 1 materials, 2 quests,
 * 6 effects. For example 3001 of kind 2 is /prop/task/3001.xut.
 */
public final class IdEncoder {
	public static String toPath(int id, int kind) {
		String dir;
		switch (kind) {
			case 0:
				dir = "item";
				break;
			case 1:
				dir = "mission";
				break;
			case 2:
				dir = "task";
				break;
			case 6:
				dir = "effect";
				break;
			default:
				dir = "kind" + kind;
		}
		return "/prop/" + dir + "/" + id + ".xut";
	}
}
