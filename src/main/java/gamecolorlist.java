/*
 * A fixed-capacity palette of Colors tied to a gameapp. add appends and addFirst prepends, and
 * both ignore colors once the palette is full. fill builds a border that darkens one step per
 * entry and pads the rest with the surround color. Lookups outside the filled entries return the
 * last color.
 */
import java.awt.Color;

class gamecolorlist
{
  gameapp owner;
  Color colors[];
  int count;
  int capacity;
  boolean wrapAround;


  gamecolorlist(gameapp owner, int capacity)
  {
    this.owner = owner;
    colors = new Color[capacity];
    this.capacity = capacity;
    count = 0;
    wrapAround = false;
  }


  final int getCapacity()
  { return capacity; }


  final void add(Color color)
  {
    if(count < capacity)
    {
      colors[count] = color;
      count++;
    }
  }


  final void addFirst(Color color)
  {
    if(count < capacity)
    {
      for(int n = count; n > 0; n--)
        colors[n] = colors[n - 1];
      colors[0] = color;
      count++;
    }
  }


  final void fill(Color surroundColor, int borderSize, boolean wrapBorder, boolean wrapAround)
  {
    int n;
    Color nextColor = surroundColor;

    for(n = 0; n < borderSize; n++)
    {
      if(wrapBorder)
      {
        addFirst(nextColor);
        nextColor = nextColor.darker();
      }
      else
      {
        add(nextColor);
        nextColor = nextColor.darker();
      }
    }
    for(; n < capacity; n++)
      add(surroundColor);
    this.wrapAround = wrapAround;
  }


  /**
   * Without wrapAround the palette is stretched over the range: count 4, range 100, num 50 gives
   * entry 2. With wrapAround only the edges are shaded, two positions per entry: num 0-7 and 92-99
   * map to entries 0-3, and any other num gets the last entry.
   */
  final Color colorAtScaled(int num, int range)
  {
    if(wrapAround)
    {
      if((num >= 0) && (num < count * 2))
        return colors[num >> 1];
      else if((num >= range - count * 2) && (num < range))
        return colors[(range - num - 1) >> 1];
    }
    else
    {
      if((num >= 0) && (num < range))
        return colors[num * count / range];
    }
    return colors[count - 1];
  }


  final Color colorAt(int num)
  {
    if((num >= 0) && (num < count))
      return colors[num];
    else
      return colors[count - 1];
  }
}
