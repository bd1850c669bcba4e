package app.grammar.tags;

public final class GreekTagDescriber
implements TagDescriber {
   private static void appendCase(char ch, TextBuffer tb) {
      switch(ch) {
      case 'a':
         tb.appendChars("accusative, \u0000".toCharArray());
         break;
      case 'd':
         tb.appendChars("dative, \u0000".toCharArray());
         break;
      case 'g':
         tb.appendChars("genitive, \u0000".toCharArray());
         break;
      case 'n':
         tb.appendChars("nominative, \u0000".toCharArray());
         break;
      case 'v':
         tb.appendChars("vocative, \u0000".toCharArray());
         break;
      case 'x':
         tb.appendChars("unknown case, \u0000".toCharArray());
         break;
      default:
         tb.appendChars("interpretation unknown\u0000".toCharArray());
      }

   }

   private static void appendGender(char ch, TextBuffer tb) {
      switch(ch) {
      case 'f':
         tb.appendChars("feminine, \u0000".toCharArray());
         break;
      case 'm':
         tb.appendChars("masculine, \u0000".toCharArray());
         break;
      case 'n':
         tb.appendChars("neuter, \u0000".toCharArray());
         break;
      case 'x':
         tb.appendChars("unknown gender, \u0000".toCharArray());
         break;
      default:
         tb.appendChars("interpretation unknown\u0000".toCharArray());
      }

   }

   private static void appendNumber(char ch, TextBuffer tb) {
      switch(ch) {
      case 'd':
         tb.appendChars("dual, \u0000".toCharArray());
         break;
      case 'p':
         tb.appendChars("plural, \u0000".toCharArray());
         break;
      case 's':
         tb.appendChars("singular, \u0000".toCharArray());
         break;
      case 'x':
         tb.appendChars("unknown number, \u0000".toCharArray());
         break;
      default:
         tb.appendChars("interpretation unknown\u0000".toCharArray());
      }

   }

   @Override
   public final TextBuffer describe(TextBuffer tag, TextBuffer tb) {
      tb.clear();
      switch(tag.charAt(0)) {
      case 'c':
         tb.appendChars("conjunction, \u0000".toCharArray());
         if(tag.charAt(1) == 99) {
            tb.appendChars("coordinating, \u0000".toCharArray());
         } else if(tag.charAt(1) == 115) {
            tb.appendChars("subordinating, \u0000".toCharArray());
         } else {
            tb.appendChars("interpretation unknown\u0000".toCharArray());
         }
         break;
      case 'd':
         tb.appendChars("adverb\u0000".toCharArray());
         break;
      case 'i':
         tb.appendChars("interjection\u0000".toCharArray());
         break;
      case 'p':
         tb.appendChars("preposition, \u0000".toCharArray());
         switch(tag.charAt(1)) {
         case 'a':
            tb.appendChars("governing an accusative\u0000".toCharArray());
            break;
         case 'd':
            tb.appendChars("governing a dative\u0000".toCharArray());
            break;
         case 'g':
            tb.appendChars("governing a genitive\u0000".toCharArray());
            break;
         case 'u':
            tb.appendChars("governing uncertain case\u0000".toCharArray());
            break;
         default:
            tb.appendChars("interpretation unknown\u0000".toCharArray());
         }
         break;
      case 'q':
         tb.appendChars("particle\u0000".toCharArray());
         break;
      case 'r':
         tb.appendChars("article, \u0000".toCharArray());
         appendCase(tag.charAt(2), tb);
         appendGender(tag.charAt(3), tb);
         appendNumber(tag.charAt(4), tb);
         break;
      case 's':
         tb.appendChars("substantive, \u0000".toCharArray());
         switch(tag.charAt(1)) {
         case 'a':
            tb.appendChars("adjective, \u0000".toCharArray());
            int i;
            switch(tag.charAt(2)) {
            case '%':
               i = 3;
               break;
            case 'c':
               tb.appendChars("cardinal, \u0000".toCharArray());
               i = 4;
               break;
            case 'd':
               tb.appendChars("demonstrative, \u0000".toCharArray());
               i = 4;
               break;
            case 'g':
               tb.appendChars("interrogative, \u0000".toCharArray());
               i = 4;
               break;
            case 'i':
               tb.appendChars("indefinite, \u0000".toCharArray());
               i = 4;
               break;
            case 'n':
               tb.appendChars("numeral, \u0000".toCharArray());
               i = 4;
               break;
            case 'o':
               tb.appendChars("ordinal, \u0000".toCharArray());
               i = 4;
               break;
            case 'r':
               tb.appendChars("relative, \u0000".toCharArray());
               i = 4;
               break;
            case 's':
               tb.appendChars("possessive, \u0000".toCharArray());
               i = 4;
               break;
            case 't':
               tb.appendChars("intensive, \u0000".toCharArray());
               i = 4;
               break;
            case 'v':
               tb.appendChars("verbal, \u0000".toCharArray());
               i = 4;
               break;
            case 'x':
               tb.appendChars("no subtype, \u0000".toCharArray());
               i = 4;
               break;
            default:
               tb.appendChars("interpretation unknown\u0000".toCharArray());
               i = 4;
            }

            appendCase(tag.charAt(i), tb);
            appendGender(tag.charAt(i + 1), tb);
            appendNumber(tag.charAt(i + 2), tb);
            // the degree marker sits four positions after the case marker
            i += 4;
            switch(tag.charAt(i)) {
            case 'c':
               tb.appendChars("comparative\u0000".toCharArray());
               break;
            case 's':
               tb.appendChars("superlative\u0000".toCharArray());
            }
            break;
         case 'n':
            tb.appendChars("noun, \u0000".toCharArray());
            if(tag.charAt(2) == 112) {
               tb.appendChars("proper, \u0000".toCharArray());
            } else if(tag.charAt(2) == 99) {
               tb.appendChars("common, \u0000".toCharArray());
            } else if(tag.charAt(2) == 120) {
               tb.appendChars("unclassified, \u0000".toCharArray());
            } else {
               tb.appendChars("interpretation unknown\u0000".toCharArray());
            }

            appendCase(tag.charAt(4), tb);
            appendGender(tag.charAt(5), tb);
            appendNumber(tag.charAt(6), tb);
            break;
         case 'p':
            tb.appendChars("pronoun, \u0000".toCharArray());
            switch(tag.charAt(2)) {
            case 'c':
               tb.appendChars("reciprocal, \u0000".toCharArray());
               appendCase(tag.charAt(4), tb);
               appendGender(tag.charAt(5), tb);
               appendNumber(tag.charAt(6), tb);
               break;
            case 'd':
               tb.appendChars("demonstrative, \u0000".toCharArray());
               appendCase(tag.charAt(4), tb);
               appendGender(tag.charAt(5), tb);
               appendNumber(tag.charAt(6), tb);
               break;
            case 'f':
               tb.appendChars("reflexive, \u0000".toCharArray());
               appendCase(tag.charAt(4), tb);
               appendGender(tag.charAt(5), tb);
               appendNumber(tag.charAt(6), tb);
               break;
            case 'i':
               tb.appendChars("interrogative, \u0000".toCharArray());
               appendCase(tag.charAt(4), tb);
               appendGender(tag.charAt(5), tb);
               appendNumber(tag.charAt(6), tb);
               break;
            case 'k':
               tb.appendChars("correlative, \u0000".toCharArray());
               appendCase(tag.charAt(4), tb);
               appendGender(tag.charAt(5), tb);
               appendNumber(tag.charAt(6), tb);
               break;
            case 'p':
               tb.appendChars("personal, \u0000".toCharArray());
               if(tag.charAt(3) == 105) {
                  tb.appendChars("intensive, \u0000".toCharArray());
                  appendCase(tag.charAt(5), tb);
                  if(tag.getLength() >= 8) {
                     appendGender(tag.charAt(6), tb);
                     appendNumber(tag.charAt(7), tb);
                  } else {
                     appendNumber(tag.charAt(6), tb);
                  }
               } else {
                  appendCase(tag.charAt(4), tb);
                  if(tag.getLength() >= 7) {
                     appendGender(tag.charAt(5), tb);
                     appendNumber(tag.charAt(6), tb);
                  } else {
                     appendNumber(tag.charAt(5), tb);
                  }
               }
               break;
            case 'r':
               tb.appendChars("relative, \u0000".toCharArray());
               if(tag.charAt(3) == 105) {
                  tb.appendChars("indefinite, \u0000".toCharArray());
                  appendCase(tag.charAt(5), tb);
                  appendGender(tag.charAt(6), tb);
                  appendNumber(tag.charAt(7), tb);
               } else {
                  appendCase(tag.charAt(4), tb);
                  appendGender(tag.charAt(5), tb);
                  appendNumber(tag.charAt(6), tb);
               }
               break;
            case 'x':
               tb.appendChars("indefinite, \u0000".toCharArray());
               appendCase(tag.charAt(4), tb);
               appendGender(tag.charAt(5), tb);
               appendNumber(tag.charAt(6), tb);
            }
            break;
         default:
            tb.appendChars("interpretation unknown\u0000".toCharArray());
         }
         break;
      case 'v':
         tb.appendChars("verb, \u0000".toCharArray());
         switch(tag.charAt(2)) {
         case 'a':
            tb.appendChars("aorist, \u0000".toCharArray());
            break;
         case 'f':
            tb.appendChars("future, \u0000".toCharArray());
            break;
         case 'i':
            tb.appendChars("imperfect, \u0000".toCharArray());
            break;
         case 'l':
            tb.appendChars("pluperfect, \u0000".toCharArray());
            break;
         case 'p':
            tb.appendChars("present, \u0000".toCharArray());
            break;
         case 'r':
            tb.appendChars("perfect, \u0000".toCharArray());
            break;
         case 'z':
            tb.appendChars("future perfect, \u0000".toCharArray());
            break;
         default:
            tb.appendChars("interpretation unknown\u0000".toCharArray());
         }

         switch(tag.charAt(3)) {
         case 'a':
            tb.appendChars("active, \u0000".toCharArray());
            break;
         case 'm':
            tb.appendChars("middle, \u0000".toCharArray());
            break;
         case 'p':
            tb.appendChars("passive, \u0000".toCharArray());
            break;
         case 'x':
            tb.appendChars("no voice, \u0000".toCharArray());
            break;
         default:
            tb.appendChars("interpretation unknown\u0000".toCharArray());
         }

         // finite moods carry person and number after the mood marker
         boolean hasPerson = false;
         int personOffset;
         switch(tag.charAt(4)) {
         case 'i':
            tb.appendChars("indicative, \u0000".toCharArray());
            personOffset = 4;
            hasPerson = true;
            break;
         case 'm':
            tb.appendChars("imperative, \u0000".toCharArray());
            personOffset = 4;
            hasPerson = true;
            break;
         case 'n':
            tb.appendChars("infinitive, \u0000".toCharArray());
            personOffset = 6;
            hasPerson = false;
            break;
         case 'o':
            tb.appendChars("optative, \u0000".toCharArray());
            personOffset = 4;
            hasPerson = true;
            break;
         case 'p':
            tb.appendChars("participle, \u0000".toCharArray());
            appendCase(tag.charAt(6), tb);
            appendGender(tag.charAt(7), tb);
            appendNumber(tag.charAt(8), tb);
            hasPerson = false;
            personOffset = 10;
            break;
         case 's':
            tb.appendChars("subjunctive, \u0000".toCharArray());
            personOffset = 4;
            hasPerson = true;
            break;
         default:
            tb.appendChars("interpretation unknown\u0000".toCharArray());
            hasPerson = false;
            personOffset = 6;
         }

         if(hasPerson) {
            int pos = personOffset + 2;
            switch(tag.charAt(pos)) {
            case '1':
               tb.appendChars("first, \u0000".toCharArray());
               break;
            case '2':
               tb.appendChars("second, \u0000".toCharArray());
               break;
            case '3':
               tb.appendChars("third, \u0000".toCharArray());
               break;
            case 'x':
               tb.appendChars("unknown person, \u0000".toCharArray());
               break;
            default:
               tb.appendChars("interpretation unknown\u0000".toCharArray());
            }

            appendNumber(tag.charAt(++pos), tb);
         }
         break;
      default:
         tb.appendChars("interpretation unknown\u0000".toCharArray());
      }

      // drop a trailing ", " separator
      int length = tb.getLength();
      if(tb.charAt(length - 2) == 44 && tb.charAt(length - 1) == 32) {
         int start = 0;
         int end = tb.getLength() - 2;
         tb.keepSlice(start, end);
      }

      return tb;
   }
}
