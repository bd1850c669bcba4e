package melvovio.bitset.util;

/** Creates a SortMath instance on construction */
public final class Starter
//---------------------------------------------------------------------------
{

  /** Constructor */
  public Starter()
  //-------------------------------------------------------------------------
  { new SortMath(); }
}
