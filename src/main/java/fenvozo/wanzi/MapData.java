package fenvozo.wanzi;

/**
 * The game's map data; GamePlay creates it and reads nothing from it yet.
 */
public class MapData {
}
