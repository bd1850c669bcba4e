package melvovio.formula;

import app.grammar.tags.ObjectComparer;
import app.grammar.tags.TextBuffer;
import app.resources.ResourceStrings;
import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;

public final class CellRange implements ObjectComparer
{
  private int m_iSheetNumber;
  private int m_iStartRow;
  private int m_iStartCol;
  private int m_iStartReserved;
  private int m_iEndSheet;
  private int m_iEndRow;
  private int m_iEndCol;
  private int m_iNameIndex;
  private int m_iBookmarkNumber;
  private TextBuffer m_tbConversionBuffer = null;
  private char[] m_caParseBuffer = new char[20];
  private boolean m_bShowRows = true;


  //***************************************************************************
  public CellRange() { super(); reset(); }


  //***************************************************************************
  public static char[] columnName(int iSheetNumber)
  {
    switch (iSheetNumber)
    {
      case 1: return ResourceStrings.abbrevGen;
      case 2: return ResourceStrings.abbrevExo;
      case 3: return ResourceStrings.abbrevLev;
      case 4: return ResourceStrings.abbrevNum;
      case 5: return ResourceStrings.abbrevDeu;
      case 6: return ResourceStrings.abbrevJos;
      case 7: return ResourceStrings.abbrevJudg;
      case 8: return ResourceStrings.abbrevRth;
      case 9: return ResourceStrings.abbrev1Sa;
      case 10: return ResourceStrings.abbrev2Sa;
      case 11: return ResourceStrings.abbrev1Ki;
      case 12: return ResourceStrings.abbrev2Ki;
      case 13: return ResourceStrings.abbrev1Ch;
      case 14: return ResourceStrings.abbrev2Ch;
      case 15: return ResourceStrings.abbrevEza;
      case 16: return ResourceStrings.abbrevNeh;
      case 17: return ResourceStrings.abbrevEst;
      case 18: return ResourceStrings.abbrevJob;
      case 19: return ResourceStrings.abbrevPsa;
      case 20: return ResourceStrings.abbrevPro;
      case 21: return ResourceStrings.abbrevEcc;
      case 22: return ResourceStrings.abbrevSS;
      case 23: return ResourceStrings.abbrevIsa;
      case 24: return ResourceStrings.abbrevJer;
      case 25: return ResourceStrings.abbrevLam;
      case 26: return ResourceStrings.abbrevEzk;
      case 27: return ResourceStrings.abbrevDan;
      case 28: return ResourceStrings.abbrevHos;
      case 29: return ResourceStrings.abbrevJoe;
      case 30: return ResourceStrings.abbrevAmo;
      case 31: return ResourceStrings.abbrevObd;
      case 32: return ResourceStrings.abbrevJon;
      case 33: return ResourceStrings.abbrevMic;
      case 34: return ResourceStrings.abbrevNah;
      case 35: return ResourceStrings.abbrevHab;
      case 36: return ResourceStrings.abbrevZep;
      case 37: return ResourceStrings.abbrevHag;
      case 38: return ResourceStrings.abbrevZch;
      case 39: return ResourceStrings.abbrevMal;
      case 40: return ResourceStrings.abbrevMat;
      case 41: return ResourceStrings.abbrevMar;
      case 42: return ResourceStrings.abbrevLuk;
      case 43: return ResourceStrings.abbrevJn;
      case 44: return ResourceStrings.abbrevAct;
      case 45: return ResourceStrings.abbrevRom;
      case 46: return ResourceStrings.abbrev1Co;
      case 47: return ResourceStrings.abbrev2Co;
      case 48: return ResourceStrings.abbrevGal;
      case 49: return ResourceStrings.abbrevEph;
      case 50: return ResourceStrings.abbrevPhi;
      case 51: return ResourceStrings.abbrevCol;
      case 52: return ResourceStrings.abbrev1Th;
      case 53: return ResourceStrings.abbrev2Th;
      case 54: return ResourceStrings.abbrev1Ti;
      case 55: return ResourceStrings.abbrev2Ti;
      case 56: return ResourceStrings.abbrevTit;
      case 57: return ResourceStrings.abbrevPhm;
      case 58: return ResourceStrings.abbrevHeb;
      case 59: return ResourceStrings.abbrevJam;
      case 60: return ResourceStrings.abbrev1Pe;
      case 61: return ResourceStrings.abbrev2Pe;
      case 62: return ResourceStrings.abbrev1Jo;
      case 63: return ResourceStrings.abbrev2Jo;
      case 64: return ResourceStrings.abbrev3Jo;
      case 65: return ResourceStrings.abbrevJud;
      case 66: return ResourceStrings.abbrevRev;
      case 67: return ResourceStrings.abbrevTob;
      case 68: return ResourceStrings.abbrevJdt;
      case 69: return ResourceStrings.abbrevAdd;
      case 70: return ResourceStrings.abbrevWis;
      case 71: return ResourceStrings.abbrevSir;
      case 72: return ResourceStrings.abbrevBar;
      case 73: return ResourceStrings.abbrevLet;
      case 74: return ResourceStrings.abbrevAzar;
      case 75: return ResourceStrings.abbrevSus;
      case 76: return ResourceStrings.abbrevBel;
      case 77: return ResourceStrings.abbrev1Mac;
      case 78: return ResourceStrings.abbrev2Mac;
      case 79: return ResourceStrings.abbrev1Esd;
      case 80: return ResourceStrings.abbrevMan;
      case 81: return ResourceStrings.abbrevP151;
      case 82: return ResourceStrings.abbrev3Mac;
      case 83: return ResourceStrings.abbrev2Esd;
      case 84: return ResourceStrings.abbrev4Mac;
      case 85: return ResourceStrings.abbrevADa;
      case 86: return ResourceStrings.abbrevOde;
      case 87: return ResourceStrings.abbrevSol;
      case 88: return ResourceStrings.abbrevJosA;
      case 89: return ResourceStrings.abbrevJdgB;
      case 90: return ResourceStrings.abbrevDanT;
      case 91: return ResourceStrings.abbrevTobS;
      case 92: return ResourceStrings.abbrevSusT;
      case 93: return ResourceStrings.abbrevBelT;
      default: return extendedName(iSheetNumber);
    }
  }


  //***************************************************************************
  public static char[] extendedName(int iSheetNumber)
  {
    switch (iSheetNumber)
    {
      case 200: return new char[]{'A', '\u0000'};
      case 201: return new char[]{'B', '\u0000'};
      case 202: return new char[]{'C', '\u0000'};
      case 203: return new char[]{'D', '\u0000'};
      case 204: return new char[]{'E', '\u0000'};
      case 205: return new char[]{'F', '\u0000'};
      case 206: return new char[]{'G', '\u0000'};
      case 207: return new char[]{'H', '\u0000'};
      case 220: return ResourceStrings.abbreviationIntro;
      case 221: return ResourceStrings.abbreviationPreface;
      case 222: return ResourceStrings.abbreviationOutline;
      case 223: return ResourceStrings.abbreviationEndMatter;
      case 230: return ResourceStrings.abbreviationIntro;
      case 231: return ResourceStrings.abbreviationPreface;
      case 232: return ResourceStrings.abbreviationOutline;
      default:  return new char[]{'\u0000'};
    }
  }


  //***************************************************************************
  private static char[] altColumnName(int iSheetNumber)
  {
    switch (iSheetNumber)
    {
      case 1: return ResourceStrings.altAbbrevGe;
      case 2: return ResourceStrings.altAbbrevEx;
      case 3: return ResourceStrings.altAbbrevLe;
      case 4: return ResourceStrings.altAbbrevNu;
      case 5: return ResourceStrings.altAbbrevDe;
      case 6: return ResourceStrings.altAbbrevJos;
      case 7: return ResourceStrings.altAbbrevJdg;
      case 8: return ResourceStrings.altAbbrevRu;
      case 9: return ResourceStrings.altAbbrevSam;
      case 10: return ResourceStrings.altAbbrevIiSam;
      case 11: return ResourceStrings.altAbbrevKi;
      case 12: return ResourceStrings.altAbbrevIiKi;
      case 13: return ResourceStrings.altAbbrevCh;
      case 14: return ResourceStrings.altAbbrevIiCh;
      case 15: return ResourceStrings.altAbbrevEzr;
      case 16: return ResourceStrings.altAbbrevNe;
      case 17: return ResourceStrings.altAbbrevEs;
      case 18: return ResourceStrings.altAbbrevJob;
      case 19: return ResourceStrings.altAbbrevPs;
      case 20: return ResourceStrings.altAbbrevPr;
      case 21: return ResourceStrings.altAbbrevEc;
      case 22: return ResourceStrings.altAbbrevSo;
      case 23: return ResourceStrings.altAbbrevIsi;
      case 24: return ResourceStrings.altAbbrevJer;
      case 25: return ResourceStrings.altAbbrevLa;
      case 26: return ResourceStrings.altAbbrevEze;
      case 27: return ResourceStrings.altAbbrevDa;
      case 28: return ResourceStrings.altAbbrevHo;
      case 29: return ResourceStrings.altAbbrevJoe;
      case 30: return ResourceStrings.altAbbrevAm;
      case 31: return ResourceStrings.altAbbrevOb;
      case 32: return ResourceStrings.altAbbrevJon;
      case 33: return ResourceStrings.altAbbrevMic;
      case 34: return ResourceStrings.altAbbrevNa;
      case 35: return ResourceStrings.altAbbrevHab;
      case 36: return ResourceStrings.altAbbrevZep;
      case 37: return ResourceStrings.altAbbrevHag;
      case 38: return ResourceStrings.altAbbrevZec;
      case 39: return ResourceStrings.altAbbrevMal;
      case 40: return ResourceStrings.altAbbrevMt;
      case 41: return ResourceStrings.altAbbrevMk;
      case 42: return ResourceStrings.altAbbrevLk;
      case 43: return ResourceStrings.altAbbrevJo;
      case 44: return ResourceStrings.altAbbrevAc;
      case 45: return ResourceStrings.altAbbrevRo;
      case 46: return ResourceStrings.altAbbrev1C;
      case 47: return ResourceStrings.altAbbrev2C;
      case 48: return ResourceStrings.altAbbrevGa;
      case 49: return ResourceStrings.altAbbrevEp;
      case 50: return ResourceStrings.altAbbrevPhp;
      case 51: return ResourceStrings.altAbbrevCo;
      case 52: return ResourceStrings.altAbbrevITh;
      case 53: return ResourceStrings.altAbbrevIiTh;
      case 54: return ResourceStrings.altAbbrevITi;
      case 55: return ResourceStrings.altAbbrevIiTi;
      case 56: return ResourceStrings.altAbbrevTi;
      case 57: return ResourceStrings.altAbbrevPhl;
      case 58: return ResourceStrings.altAbbrevHe;
      case 59: return ResourceStrings.altAbbrevJa;
      case 60: return ResourceStrings.altAbbrev1P;
      case 61: return ResourceStrings.altAbbrev2P;
      case 62: return ResourceStrings.altAbbrev1J;
      case 63: return ResourceStrings.altAbbrev2J;
      case 64: return ResourceStrings.altAbbrev3J;
      case 65: return ResourceStrings.altAbbrevJu;
      case 66: return ResourceStrings.altAbbrevRe;
      case 67: return ResourceStrings.altAbbrevTo;
      case 68: return ResourceStrings.altAbbrevJth;
      case 69: return ResourceStrings.altAbbrevAdd;
      case 70: return ResourceStrings.altAbbrevWis;
      case 71: return ResourceStrings.altAbbrevSir;
      case 72: return ResourceStrings.altAbbrevBa;
      case 73: return ResourceStrings.altAbbrevLetterOfJeremiah;
      case 74: return ResourceStrings.altAbbrevAzar;
      case 75: return ResourceStrings.altAbbrevSu;
      case 76: return ResourceStrings.altAbbrevBel;
      case 77: return ResourceStrings.altAbbrev1Ma;
      case 78: return ResourceStrings.altAbbrev2Ma;
      case 79: return ResourceStrings.altAbbrev1Es;
      case 80: return ResourceStrings.altAbbrevMan;
      case 81: return ResourceStrings.altAbbrevP151;
      case 82: return ResourceStrings.altAbbrev3Ma;
      case 83: return ResourceStrings.altAbbrev2Es;
      case 84: return ResourceStrings.altAbbrev4Ma;
      case 85: return ResourceStrings.altAbbrevAda;
      case 86: return ResourceStrings.altAbbrevOde;
      case 87: return ResourceStrings.altAbbrevSol;
      case 88: return ResourceStrings.altAbbrevJosA;
      case 89: return ResourceStrings.altAbbrevJdgB;
      case 90: return ResourceStrings.altAbbrevDanT;
      case 91: return ResourceStrings.altAbbrevTobS;
      case 92: return ResourceStrings.altAbbrevSusT;
      case 93: return ResourceStrings.altAbbrevBelT;
      default: return extendedName(iSheetNumber);
    }
  }


  //***************************************************************************
  private static char[] specialName(int iSheetNumber)
  {
    switch (iSheetNumber)
    {
      case 220: return ResourceStrings.sectionIntroduction;
      case 221: return ResourceStrings.sectionPreface;
      case 222: return ResourceStrings.sectionOutline;
      case 223: return ResourceStrings.sectionEndMatter;
      default:  return extendedName(iSheetNumber);
    }

  }


  //*****************************************************************************
  public final int getLastSheet()
  {
    return m_iEndSheet;
  }


  //*****************************************************************************
  @Override
  public final int compareItem(Object obj)
  {
    CellRange cr;


    cr = (CellRange) obj;
    if (m_iEndRow < cr.m_iEndRow)
      return -1;
    else if (m_iEndRow > cr.m_iEndRow)
      return 1;

    else if (m_iEndCol < cr.m_iEndCol)
      return -1;
    else if (m_iEndCol > cr.m_iEndCol)
      return 1;

    else if (m_iSheetNumber < cr.m_iSheetNumber)
      return -1;
    else if (m_iSheetNumber > cr.m_iSheetNumber)
      return 1;

    else if (m_iStartRow < cr.m_iStartRow)
      return -1;
    else if (m_iStartRow > cr.m_iStartRow)
      return 1;

    else if (m_iStartCol < cr.m_iStartCol)
      return -1;
    else if (m_iStartCol > cr.m_iStartCol)
      return 1;

    else if (m_iEndSheet < cr.m_iEndSheet)
      return -1;
    else if (m_iEndSheet > cr.m_iEndSheet)
      return 1;

    return 0;
  }


  //*****************************************************************************
  public final void setLastSheet(int iLastSheet)
  {
    m_iEndSheet = iLastSheet;
  }


  //*****************************************************************************
  public final void setEnd(int iEndSection, int iEndLocation)
  {
    m_iEndRow = iEndSection;
    m_iEndCol = iEndLocation;
  }


  //*****************************************************************************
  public final void setStart(int iBook, int iStartSection, int iStartLocation)
  {
    m_iSheetNumber = iBook;
    m_iStartRow = iStartSection;
    m_iStartCol = iStartLocation;
  }


  //*****************************************************************************
  public final void setA1Style(boolean bState)
  {
    m_bShowRows = bState;
  }


  //*****************************************************************************
  public final boolean write(ByteWriter brWriter)
  {
    if (brWriter == null)
      return false;


    if ((m_iSheetNumber != 0) || (m_iStartRow != 0) || (m_iStartCol != 0))
    {
      brWriter.writeShort(201);
      brWriter.writeShort(16);
      brWriter.writeShort(m_iSheetNumber);
      brWriter.writeShort(m_iStartRow);
      brWriter.writeShort(m_iStartCol);
      brWriter.writeShort(m_iStartReserved);
    }
    if ((m_iEndRow != 0) || (m_iEndCol != 0))
    {
      brWriter.writeShort(205);
      brWriter.writeShort(16);
      brWriter.writeInt(m_iEndRow);
      brWriter.writeInt(m_iEndCol);
    }
    if (m_iNameIndex != 0)
    {
      brWriter.writeShort(203);
      brWriter.writeShort(8);
      brWriter.writeInt(m_iNameIndex);
    }
    if (m_iEndSheet != 0)
    {
      brWriter.writeShort(204);
      brWriter.writeShort(8);
      brWriter.writeInt(m_iEndSheet);
    }
    if (m_iBookmarkNumber != 0)
    {
      brWriter.writeShort(206);
      brWriter.writeShort(8);
      brWriter.writeInt(m_iBookmarkNumber);
    }
    brWriter.writeShort(33067);
    brWriter.writeShort(0);

    return true;
  }


  //*****************************************************************************
  public final boolean read(ByteReader brReader)
  {
    boolean bSuccess = false;
    boolean bKeepLooping = true;
    int iLoop = 100;
    int iTag, iSize;


    if (brReader == null)
      return false;

    reset();
    iTag = brReader.readUnsignedShort();
    iSize = brReader.readUnsignedShort();
    while (bKeepLooping && (iLoop-- > 0) && (iTag != 0))
    {
      switch (iTag)
      {
        case 33067:
          bSuccess = true;
          bKeepLooping = false;
          break;

        case 201:
          m_iSheetNumber = brReader.readUnsignedShort();
          m_iStartRow = brReader.readUnsignedShort();
          m_iStartCol = brReader.readUnsignedShort();
          m_iStartReserved = brReader.readUnsignedShort();
          break;

        case 205:
          m_iEndRow = brReader.readLittleEndianInt();
          m_iEndCol = brReader.readLittleEndianInt();
          break;

        case 202:
          m_iEndRow = brReader.readUnsignedShort();
          m_iEndCol = brReader.readUnsignedShort();
          break;

        case 203:
          m_iNameIndex = brReader.readLittleEndianInt();
          break;

        case 204:
          m_iEndSheet = brReader.readLittleEndianInt();
          break;

        case 206:
          m_iBookmarkNumber = brReader.readLittleEndianInt();
          break;

        default:
          brReader.skip(iSize);
          break;
      }
      if (bKeepLooping)
      {
        iTag = brReader.readUnsignedShort();
        iSize = brReader.readUnsignedShort();
      }
    }

    return bSuccess;
  }


  //***************************************************************************
  public final boolean parseReference(TextBuffer tbReference)
  {
  TextBuffer tbAliases, cstemp, tbVerse;
  int startRow, startCol;
  int iBook;
  int pi;
  boolean bSuccess = true;

    int iSheetNumber;

    if ((tbReference == null) || (tbReference.getLength() == 0))
      return false;

    tbReference.trim();
    tbAliases = new TextBuffer();
    cstemp = new TextBuffer();

    cstemp.setBuffer(tbReference);
    cstemp.trim();
    cstemp.stripPunctuation();
    // skip a leading number and the whitespace after it
    int iIndex = 0;
    while ( cstemp.charAt(iIndex) >= '0' && cstemp.charAt(iIndex) <= '9' ) iIndex++;
    while ( cstemp.charAt(iIndex) == (char)0x20 || cstemp.charAt(iIndex) == '\n'|| cstemp.charAt(iIndex) == '\t' ) iIndex++;
    char chTemp[] = new char[] {(char)0x20,'\t',(char)0};
    int iNumberExpression = cstemp.indexOfAny(iIndex, chTemp);
    if( iNumberExpression > 0 )
    {
          cstemp.keepSlice(0,iNumberExpression);/* clip remainder */
          cstemp.stripPunctuation();
    }

    for( iSheetNumber = 1, iBook = 0; iSheetNumber <= 93; iSheetNumber++ )
    {
      if (  ( m_bShowRows ? (cstemp.equalsArray(columnName(iSheetNumber))) : cstemp.equalsChars(columnName(iSheetNumber)) ) ||
            ( m_bShowRows ? (cstemp.equalsArray(rowName(iSheetNumber))) : cstemp.equalsChars(rowName(iSheetNumber)) ) ||
            ( m_bShowRows ? (cstemp.equalsArray(altColumnName(iSheetNumber))) : cstemp.equalsChars(altColumnName(iSheetNumber)) ) )
      {
        iBook = iSheetNumber;
        break;
      }
      else
      {
        char[] caTemp;


        switch (iSheetNumber)
        {
          case 1: caTemp = ResourceStrings.aliasGenesis; break;
          case 2: caTemp = ResourceStrings.aliasExodus; break;
          case 3: caTemp = ResourceStrings.aliasLeviticus; break;
          case 4: caTemp = ResourceStrings.aliasNumbers; break;
          case 5: caTemp = ResourceStrings.aliasDeuteronomy; break;
          case 6: caTemp = ResourceStrings.aliasJoshua; break;
          case 7: caTemp = ResourceStrings.aliasJudges; break;
          case 8: caTemp = ResourceStrings.aliasRuth; break;
          case 9: caTemp = ResourceStrings.aliasFirstSamuel; break;
          case 10: caTemp = ResourceStrings.aliasSecondSamuel; break;
          case 11: caTemp = ResourceStrings.aliasFirstKings; break;
          case 12: caTemp = ResourceStrings.aliasSecondKings; break;
          case 13: caTemp = ResourceStrings.aliasFirstChronicles; break;
          case 14: caTemp = ResourceStrings.aliasSecondChronicles; break;
          case 15: caTemp = ResourceStrings.aliasEzra; break;
          case 16: caTemp = ResourceStrings.aliasNehemiah; break;
          case 17: caTemp = ResourceStrings.aliasEsther; break;
          case 18: caTemp = ResourceStrings.aliasJob; break;
          case 19: caTemp = ResourceStrings.aliasPsalms; break;
          case 20: caTemp = ResourceStrings.aliasProverbs; break;
          case 21: caTemp = ResourceStrings.aliasEcclesiastes; break;
          case 22: caTemp = ResourceStrings.aliasSongOfSongs; break;
          case 23: caTemp = ResourceStrings.aliasIsaiah; break;
          case 24: caTemp = ResourceStrings.aliasJeremiah; break;
          case 25: caTemp = ResourceStrings.aliasLamentations; break;
          case 26: caTemp = ResourceStrings.aliasEzekiel; break;
          case 27: caTemp = ResourceStrings.aliasDaniel; break;
          case 28: caTemp = ResourceStrings.aliasHosea; break;
          case 29: caTemp = ResourceStrings.aliasJoel; break;
          case 30: caTemp = ResourceStrings.aliasAmos; break;
          case 31: caTemp = ResourceStrings.aliasObadiah; break;
          case 32: caTemp = ResourceStrings.aliasJonah; break;
          case 33: caTemp = ResourceStrings.aliasMicah; break;
          case 34: caTemp = ResourceStrings.aliasNahum; break;
          case 35: caTemp = ResourceStrings.aliasHabakkuk; break;
          case 36: caTemp = ResourceStrings.aliasZephaniah; break;
          case 37: caTemp = ResourceStrings.aliasHaggai; break;
          case 38: caTemp = ResourceStrings.aliasZechariah; break;
          case 39: caTemp = ResourceStrings.aliasMalachi; break;
          case 40: caTemp = ResourceStrings.aliasMatthew; break;
          case 41: caTemp = ResourceStrings.aliasMark; break;
          case 42: caTemp = ResourceStrings.aliasLuke; break;
          case 43: caTemp = ResourceStrings.aliasJohn; break;
          case 44: caTemp = ResourceStrings.aliasActs; break;
          case 45: caTemp = ResourceStrings.aliasRomans; break;
          case 46: caTemp = ResourceStrings.aliasFirstCorinthians; break;
          case 47: caTemp = ResourceStrings.aliasSecondCorinthians; break;
          case 48: caTemp = ResourceStrings.aliasGalatians; break;
          case 49: caTemp = ResourceStrings.aliasEphesians; break;
          case 50: caTemp = ResourceStrings.aliasPhilippians; break;
          case 51: caTemp = ResourceStrings.aliasColossians; break;
          case 52: caTemp = ResourceStrings.aliasFirstThessalonians; break;
          case 53: caTemp = ResourceStrings.aliasSecondThessalonians; break;
          case 54: caTemp = ResourceStrings.aliasFirstTimothy; break;
          case 55: caTemp = ResourceStrings.aliasSecondTimothy; break;
          case 56: caTemp = ResourceStrings.aliasTitus; break;
          case 57: caTemp = ResourceStrings.aliasPhilemon; break;
          case 58: caTemp = ResourceStrings.aliasHebrews; break;
          case 59: caTemp = ResourceStrings.aliasJames; break;
          case 60: caTemp = ResourceStrings.aliasFirstPeter; break;
          case 61: caTemp = ResourceStrings.aliasSecondPeter; break;
          case 62: caTemp = ResourceStrings.aliasFirstJohn; break;
          case 63: caTemp = ResourceStrings.aliasSecondJohn; break;
          case 64: caTemp = ResourceStrings.aliasThirdJohn; break;
          case 65: caTemp = ResourceStrings.aliasJude; break;
          case 66: caTemp = ResourceStrings.aliasRevelation; break;
          case 67: caTemp = ResourceStrings.aliasTobit; break;
          case 68: caTemp = ResourceStrings.aliasJudith; break;
          case 69: caTemp = ResourceStrings.aliasAdditionsToEsther; break;
          case 70: caTemp = ResourceStrings.aliasWisdomOfSolomon; break;
          case 71: caTemp = ResourceStrings.aliasSirach; break;
          case 72: caTemp = ResourceStrings.aliasBaruch; break;
          case 73: caTemp = ResourceStrings.aliasLetterOfJeremiah; break;
          case 74: caTemp = ResourceStrings.aliasAzariah; break;
          case 75: caTemp = ResourceStrings.aliasSusanna; break;
          case 76: caTemp = ResourceStrings.aliasBelAndTheDragon; break;
          case 77: caTemp = ResourceStrings.aliasFirstMaccabees; break;
          case 78: caTemp = ResourceStrings.aliasSecondMaccabees; break;
          case 79: caTemp = ResourceStrings.aliasFirstEsdras; break;
          case 80: caTemp = ResourceStrings.aliasPrayerOfManasseh; break;
          case 81: caTemp = ResourceStrings.aliasPsalm151; break;
          case 82: caTemp = ResourceStrings.aliasThirdMaccabees; break;
          case 83: caTemp = ResourceStrings.aliasSecondEsdras; break;
          case 84: caTemp = ResourceStrings.aliasFourthMaccabees; break;
          case 85: caTemp = ResourceStrings.aliasAdditionsToDaniel; break;
          case 88: caTemp = ResourceStrings.aliasJosA; break;
          case 89: caTemp = ResourceStrings.aliasJdgB; break;
          case 90: caTemp = ResourceStrings.aliasDanT; break;
          case 91: caTemp = ResourceStrings.aliasTobS; break;
          case 92: caTemp = ResourceStrings.aliasSusT; break;
          case 93: caTemp = ResourceStrings.aliasBelT; break;
          default: caTemp = extendedName(iSheetNumber); break;
        }
        // the alias list is comma separated
        tbAliases.assign(caTemp);
        pi = 0;
        while (pi < tbAliases.getLength())
        {
          iIndex = tbAliases.indexOfChar(pi, ',');
          if (iIndex < 0)
            iIndex = tbAliases.getLength();
          if (m_bShowRows ? cstemp.equalsRange(tbAliases.getChars(), pi, iIndex-pi) : cstemp.matchesRange(tbAliases.getChars(), pi, iIndex-pi))
          {
            iBook = iSheetNumber;
            break;
          }
          else
            pi = iIndex + 1;
        }
        if (iBook != 0)
          break;
      }
    }

    if( iBook > 0 )
    {
      if( tbReference.containsDigit() )
      {
        if( iNumberExpression > 0 )
        {
          cstemp.setBuffer(tbReference);
          cstemp.keepSlice(iNumberExpression,cstemp.getLength()-iNumberExpression);/* clip prefix containing book */
          cstemp.trim();
          cstemp.stripPunctuation();

          char ch[] = new char[] {' ','\t','.',':',',','-','#','$','%','[',']','(',')','<','>','[',']','{','}','+','=',';','\"','\'',(char)0};
          iIndex = cstemp.indexOfAny(0, ch);/* position of first separator */
          if( iIndex > 0 )
             cstemp.keepSlice(0,iIndex);/* clip remainder */
          startRow = (int)cstemp.toLong();

          if (startRow > 0 && iIndex > 0)
          {
            cstemp.setBuffer(tbReference);
            cstemp.keepSlice(iNumberExpression,cstemp.getLength()-iNumberExpression);/* clip prefix containing book */
            cstemp.trim();
            cstemp.stripPunctuation();
            cstemp.keepSlice(iIndex,cstemp.getLength()-iIndex);/* skip prefix containing chapter */
            cstemp.trim();
            cstemp.stripPunctuation();
            startCol = (int)cstemp.toLong();/* integer value of remainder */

          }
          else
          {
            cstemp.setBuffer(tbReference);
            int idx1  = 0;
            int idx;
            char chpos = ':';
            char chpos1[] = new char[]{chpos,(char)0};
            idx = cstemp.indexOfAny( idx1, chpos1 );
            if( idx >= 0 )
            {
              int iPos = idx - 1;
              char chr = cstemp.charAt(iPos);
              if (chr >= '0' && chr <= '9' )
              {
                  // walk back over the digits in front of the colon
                  while (chr >= '0' && chr <= '9')
                  {
                    chr  = cstemp.charAt(iPos);
                    iPos--;
                  }
                  iIndex = iPos + 1;

                  tbVerse = cstemp.substring( idx+1, cstemp.getLength() );
                  cstemp.keepSlice( iIndex, idx-iIndex );
                  cstemp.trim();
                  cstemp.stripPunctuation();
                  startRow = (int)cstemp.toLong();
                  startCol = (int)tbVerse.toLong();
              }
              else
              {
                startCol = 0;
              }
            }
            else
            {
              startCol = 0;
            }
          }
          if( startRow == 0 )
              startRow = 1;
          if( startRow != 0 && startCol <= 0 )
              startCol = 1;
        }
        else
        {
            startRow = startCol = 1;
        }
      }
      else
      {
        startRow = startCol = 1;
      }
    }
    else
    {
      startRow = startCol = 0;
      bSuccess = false;
    }
    m_iSheetNumber = iBook;
    m_iStartRow = startRow;
    m_iStartCol = startCol;
    return bSuccess;
  }


  //***************************************************************************
  public final boolean sameStart(CellRange cr)
  {
    int iSheet, iRow, iCol;


    if ((cr.m_iSheetNumber == 0) && (cr.m_iStartRow == 0) && (cr.m_iStartCol == 0))
    {
      if ((cr.m_iEndRow != 0) || (cr.m_iEndCol != 0))
      {
        return ((m_iEndRow == cr.m_iEndRow) && (m_iEndCol == cr.m_iEndCol));
      }
    }

    iSheet = cr.m_iSheetNumber;
    iRow = cr.m_iStartRow;
    iCol = cr.m_iStartCol;

    return ((m_iSheetNumber == iSheet) && (m_iStartRow == iRow) && (m_iStartCol == iCol));
  }


  //***************************************************************************
  public final int getSheetIndex()
  {
    return m_iSheetNumber;
  }


  //***************************************************************************
  public final TextBuffer buildText(boolean bShowRow)
  {
    if (m_tbConversionBuffer == null)
      m_tbConversionBuffer = new TextBuffer();
    m_tbConversionBuffer.clear();

    if (m_iSheetNumber > 0 && m_iStartRow > 0 && m_iStartCol > 0)
    {
      if (bShowRow)
        m_tbConversionBuffer.appendChars(rowName(m_iSheetNumber));
      else
        m_tbConversionBuffer.appendChars(columnName(m_iSheetNumber));
      char[] caTemp = {' ', '\u0000'};
      m_tbConversionBuffer.appendChars(caTemp);
      if (m_iStartRow >= 200)
      {
           m_tbConversionBuffer.appendChars( extendedName( m_iStartRow ) );
      }
      else
        m_tbConversionBuffer.appendInt(m_iStartRow);
      char[] caTemp1 = {':', '\u0000'};
      m_tbConversionBuffer.appendChars(caTemp1);
      if (m_iStartCol >= 200)
      {
           m_tbConversionBuffer.appendChars( extendedName( m_iStartCol ) );
      }
      else
        m_tbConversionBuffer.appendInt(m_iStartCol);
    }
    else if (m_iSheetNumber > 0 && m_iStartRow > 0)
    {
      if (bShowRow)
        m_tbConversionBuffer.appendChars(rowName(m_iSheetNumber));
      else
        m_tbConversionBuffer.appendChars(columnName(m_iSheetNumber));
      char[] caTemp = {' ', '\u0000'};
      m_tbConversionBuffer.appendChars(caTemp);
      if (m_iStartRow >= 200)
      {
           m_tbConversionBuffer.appendChars( extendedName( m_iStartRow ) );
      }
      else
        m_tbConversionBuffer.appendInt(m_iStartRow);
    }
    else if (m_iSheetNumber > 0)
    {
      if (m_iSheetNumber >= 200)
      {
           m_tbConversionBuffer.appendChars( specialName( m_iSheetNumber ) );
      }
      else if (bShowRow)
        m_tbConversionBuffer.appendChars(rowName(m_iSheetNumber));
      else
      {
        m_tbConversionBuffer.assign(columnName(m_iSheetNumber));
      }
    }
    else
      m_tbConversionBuffer.assign("\u0000".toCharArray());

    return m_tbConversionBuffer;
  }


  //***************************************************************************
  public final void copyFrom(CellRange cr)
  {
    m_iSheetNumber = cr.m_iSheetNumber;
    m_iStartRow = cr.m_iStartRow;
    m_iStartCol = cr.m_iStartCol;
    m_iEndRow = cr.m_iEndRow;
    m_iEndCol = cr.m_iEndCol;
    m_iEndSheet = cr.m_iEndSheet;
    m_iNameIndex = cr.m_iNameIndex;
    m_iBookmarkNumber = cr.m_iBookmarkNumber;
    m_bShowRows = cr.m_bShowRows;
  }


  //***************************************************************************
  public final char[] rowName(int iSheetNumber)
  {
    char[] caName;


    switch (iSheetNumber)
    {
      case 1: caName = ResourceStrings.bookGenesis; break;
      case 2: caName = ResourceStrings.bookExodus; break;
      case 3: caName = ResourceStrings.bookLeviticus; break;
      case 4: caName = ResourceStrings.bookNumbers; break;
      case 5: caName = ResourceStrings.bookDeuteronomy; break;
      case 6: caName = ResourceStrings.bookJoshua; break;
      case 7: caName = ResourceStrings.bookJudges; break;
      case 8: caName = ResourceStrings.bookRuth; break;
      case 9: caName = ResourceStrings.bookFirstSamuel; break;
      case 10: caName = ResourceStrings.bookSecondSamuel; break;
      case 11: caName = ResourceStrings.bookFirstKings; break;
      case 12: caName = ResourceStrings.bookSecondKings; break;
      case 13: caName = ResourceStrings.bookFirstChronicles; break;
      case 14: caName = ResourceStrings.bookSecondChronicles; break;
      case 15: caName = ResourceStrings.bookEzra; break;
      case 16: caName = ResourceStrings.bookNehemiah; break;
      case 17: caName = ResourceStrings.bookEsther; break;
      case 18: caName = ResourceStrings.bookJob; break;
      case 19: caName = ResourceStrings.bookPsalms; break;
      case 20: caName = ResourceStrings.bookProverbs; break;
      case 21: caName = ResourceStrings.bookEcclesiastes; break;
      case 22: caName = ResourceStrings.bookSongOfSongs; break;
      case 23: caName = ResourceStrings.bookIsaiah; break;
      case 24: caName = ResourceStrings.bookJeremiah; break;
      case 25: caName = ResourceStrings.bookLamentations; break;
      case 26: caName = ResourceStrings.bookEzekiel; break;
      case 27: caName = ResourceStrings.bookDaniel; break;
      case 28: caName = ResourceStrings.bookHosea; break;
      case 29: caName = ResourceStrings.bookJoel; break;
      case 30: caName = ResourceStrings.bookAmos; break;
      case 31: caName = ResourceStrings.bookObadiah; break;
      case 32: caName = ResourceStrings.bookJonah; break;
      case 33: caName = ResourceStrings.bookMicah; break;
      case 34: caName = ResourceStrings.bookNahum; break;
      case 35: caName = ResourceStrings.bookHabakkuk; break;
      case 36: caName = ResourceStrings.bookZephaniah; break;
      case 37: caName = ResourceStrings.bookHaggai; break;
      case 38: caName = ResourceStrings.bookZechariah; break;
      case 39: caName = ResourceStrings.bookMalachi; break;
      case 40: caName = ResourceStrings.bookMatthew; break;
      case 41: caName = ResourceStrings.bookMark; break;
      case 42: caName = ResourceStrings.bookLuke; break;
      case 43: caName = ResourceStrings.bookJohn; break;
      case 44: caName = ResourceStrings.bookActs; break;
      case 45: caName = ResourceStrings.bookRomans; break;
      case 46: caName = ResourceStrings.bookFirstCorinthians; break;
      case 47: caName = ResourceStrings.bookSecondCorinthians; break;
      case 48: caName = ResourceStrings.bookGalatians; break;
      case 49: caName = ResourceStrings.bookEphesians; break;
      case 50: caName = ResourceStrings.bookPhilippians; break;
      case 51: caName = ResourceStrings.bookColossians; break;
      case 52: caName = ResourceStrings.bookFirstThessalonians; break;
      case 53: caName = ResourceStrings.bookSecondThessalonians; break;
      case 54: caName = ResourceStrings.bookFirstTimothy; break;
      case 55: caName = ResourceStrings.bookSecondTimothy; break;
      case 56: caName = ResourceStrings.bookTitus; break;
      case 57: caName = ResourceStrings.bookPhilemon; break;
      case 58: caName = ResourceStrings.bookHebrews; break;
      case 59: caName = ResourceStrings.bookJames; break;
      case 60: caName = ResourceStrings.bookFirstPeter; break;
      case 61: caName = ResourceStrings.bookSecondPeter; break;
      case 62: caName = ResourceStrings.bookFirstJohn; break;
      case 63: caName = ResourceStrings.bookSecondJohn; break;
      case 64: caName = ResourceStrings.bookThirdJohn; break;
      case 65: caName = ResourceStrings.bookJude; break;
      case 66: caName = ResourceStrings.bookRevelation; break;
      case 67: caName = ResourceStrings.bookTobit; break;
      case 68: caName = ResourceStrings.bookJudith; break;
      case 69: caName = ResourceStrings.bookAdditionsToEsther; break;
      case 70: caName = ResourceStrings.bookWisdomOfSolomon; break;
      case 71: caName = ResourceStrings.bookSirach; break;
      case 72: caName = ResourceStrings.bookBaruch; break;
      case 73: caName = ResourceStrings.bookLetterOfJeremiah; break;
      case 74: caName = ResourceStrings.bookPrayerOfAzariah; break;
      case 75: caName = ResourceStrings.bookSusanna; break;
      case 76: caName = ResourceStrings.bookBelAndTheDragon; break;
      case 77: caName = ResourceStrings.bookFirstMaccabees; break;
      case 78: caName = ResourceStrings.bookSecondMaccabees; break;
      case 79: caName = ResourceStrings.bookFirstEsdras; break;
      case 80: caName = ResourceStrings.bookPrayerOfManasseh; break;
      case 81: caName = ResourceStrings.bookPsalm151; break;
      case 82: caName = ResourceStrings.bookThirdMaccabees; break;
      case 83: caName = ResourceStrings.bookSecondEsdras; break;
      case 84: caName = ResourceStrings.bookFourthMaccabees; break;
      case 85: caName = ResourceStrings.bookAdditionsToDaniel; break;
      case 86: caName = ResourceStrings.bookOdesOfSolomon; break;
      case 87: caName = ResourceStrings.bookPsalmsOfSolomon; break;
      case 88: caName = ResourceStrings.bookJoshuaA; break;
      case 89: caName = ResourceStrings.bookJudgesB; break;
      case 90: caName = ResourceStrings.bookDanielTheodotion; break;
      case 91: caName = ResourceStrings.bookTobitS; break;
      case 92: caName = ResourceStrings.bookSusannaTheodotion; break;
      case 93: caName = ResourceStrings.bookBelTheodotion; break;
      default: caName = specialName(iSheetNumber); break;
    }
    return caName;
  }



  //*****************************************************************************
  public final int getFirstRow()
  {
    return m_iStartRow;
  }


  //*****************************************************************************
  public final int getFirstCol()
  {
    return m_iStartCol;
  }


  //*****************************************************************************
  public final int getEndRow()
  {
    return m_iEndRow;
  }


  //*****************************************************************************
  public final void setNameIndex(int iPos)
  {
    m_iNameIndex = iPos;
  }


  //*****************************************************************************
  public final int getEndCol()
  {
    return m_iEndCol;
  }


  //*****************************************************************************
  public final void setExtraIndex(int iPos)
  {
    m_iBookmarkNumber = iPos;
  }


  //*****************************************************************************
  public final void reset()
  {
    m_iSheetNumber = m_iStartRow = m_iStartCol = m_iEndRow = m_iEndCol = m_iNameIndex = m_iBookmarkNumber = m_iStartReserved = m_iEndSheet = 0;
    if (m_tbConversionBuffer != null)
      m_tbConversionBuffer.clear();
    m_caParseBuffer[0] = '\u0000';
  }


  //*****************************************************************************
  public final TextBuffer toText()
  {
    return buildText(false);
  }


  //*****************************************************************************
  public final int getNameIndex()
  {
    return m_iNameIndex;
  }


  //*****************************************************************************
  public final int getExtraIndex()
  {
    return m_iBookmarkNumber;
  }
}
