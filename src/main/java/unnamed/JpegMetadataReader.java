/*
 * Builds a Russian-language text report about a JPEG file read through a JSR-75 file connection,
 * covering its size and last-modified time, the JFIF and JFXX thumbnails in its APP0 segments, and
 * the camera settings stored in the EXIF APP1 segment. readMetadata drives the whole run. It fills
 * the static Hashtable tags, copies the EXIF TIFF block into tiffData and calls parseTiff, which
 * sets byteOrder and walks the IFDs through readIfd. readIfd turns each wanted entry into text
 * with formatTagValue, and all of them read through the shared cursor position using readU8,
 * readU16, readU32 and readS32. Because every piece of this state is static and is reset on each
 * call, concurrent calls would overwrite each other's data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Holds only static members and keeps all parsing state in static fields, so it works as a
 * single-use-at-a-time utility rather than an object with its own data.
 */
public final class JpegMetadataReader
{

  /**
   * The private constructor stops instances from being created; every entry point is static.
   */
  private JpegMetadataReader()
  {
  }

  /**
   * Returns true when the first pattern.length elements of source equal pattern, and ignores any
   * extra bytes in source. For example, a 6-byte buffer is matched against the 5-byte JFIF pattern
   * on its first five bytes only. The source array must be at least as long as the pattern.
   */
  private static boolean startsWithBytes(final byte[] source,
                                         final byte[] pattern)
  {
    int i = 0;
    while ((i < pattern.length) && (source[i] == pattern[i]))
      {
        i++;
      }
    if (i == pattern.length)
      {
        return true;
      }
    else
      {
        return false;
      }
  }

  /**
   * Does the same prefix test as startsWithBytes but on int arrays. The UserComment decoder uses
   * it to compare the 8-byte character-code prefix it read with readU8 against the known prefixes.
   */
  private static boolean startsWithInts(final int[] source, final int[] pattern)
  {
    int i = 0;
    while ((i < pattern.length) && (source[i] == pattern[i]))
      {
        i++;
      }
    if (i == pattern.length)
      {
        return true;
      }
    else
      {
        return false;
      }
  }

  /** Читает следующий беззнаковый байт из массива как число */
  private static int readU8()
  {
    // The cursor moves first and the byte is then read at position - 1, so on return position
    // already points at the next unread byte. A negative Java byte is mapped into 0..255 by adding
    // 256, so byte -1 becomes 255.
    position++;
    if (tiffData[position - 1] >= 0)
      {
        return tiffData[position - 1];
      }
    else
      {
        return ((int) tiffData[position - 1]) + 256;
      }
  }

  /** Читает следующие 2 байта как беззнаковое 2-байтное число с учётом
   * endianness */
  private static int readU16()
  {
    // This relies on Java evaluating operands from left to right, so the first readU8 call always
    // takes the earlier byte in the file. For bytes 0x12 0x34, big-endian (byteOrder 1) gives
    // 0x1234 = 4660 and little-endian gives 0x3412 = 13364. byteOrder must already be set by
    // parseTiff.
    if (byteOrder == 1)
      {
        return (readU8() << 8) + readU8();
      }
    else
      {
        return readU8() + (readU8() << 8);
      }
  }

  /** Читает следующие 4 байта как беззнаковое 4-байтное число с учётом
   * endianness */
  private static long readU32()
  {
    // Builds four bytes in file order, with the first byte as the most significant when byteOrder
    // is 1 and as the least significant otherwise. For bytes 01 02 03 04, big-endian gives
    // 0x01020304 = 16909060 and little-endian gives 0x04030201.
    if (byteOrder == 1)
      {
        return ((((((readU8() << 8) << 8) << 8) + ((readU8() << 8) << 8)) + (readU8() << 8)) + readU8());
      }
    else
      {
        return (readU8() + (readU8() << 8)) + ((readU8() << 8) << 8) + (((readU8() << 8) << 8) << 8);
      }
  }

  /** Читает следующие 4 байта как знаковое 4-байтное число с учётом endianness
   * */
  private static long readS32()
  {
    long result;
    if (byteOrder == 1)
      {
        result = (((((readU8() << 8) << 8) << 8) + ((readU8() << 8) << 8)) + (readU8() << 8)) + readU8();
      }
    else
      {
        result = (readU8() + (readU8() << 8)) + ((readU8() << 8) << 8) + (((readU8() << 8) << 8) << 8);
      }
    // Maps raw values of 2^31 and above into the negative two's-complement range by subtracting
    // 2^32. For example, a raw 4294967286 becomes -10, and 2147483648 becomes -2147483648.
    if (result >= 2147483648L)
      {
        return result - 4294967296L;
      }
    else
      {
        return result;
      }
  }

  /** Преобразует дробь в десятичную строку с не более чем precision знаками
   * после запятой */
  private static String formatDecimal(long numerator,
                                      long denominator,
                                      int precision)
  {
    String result = "";
    long integralPart;
    long fractionalPart;
    // A zero denominator returns the raw fraction text instead of dividing, so 0/0 becomes "0/0".
    if (denominator == 0) // неизвестное значение, например 0/0, выводится как есть
      {
        return numerator + "/" + denominator;
      }
    // When exactly one operand is negative, the sign is written once and both operands are made
    // positive, so the digit loop only handles non-negative values. For example, -3/2 prints
    // "-1.5". When both operands are negative the product is positive, and the division still
    // yields the positive quotient.
    if ((numerator * denominator) < 0)
      {
        result += "-";
        if (numerator < 0)
          {
            numerator = -numerator;
          }
        if (denominator < 0)
          {
            denominator = -denominator;
          }
      }
    // Remainder and integral part are taken after the sign normalisation, so for 7/4 the integral
    // part is 1 and the remainder is 3.
    fractionalPart = numerator % denominator;
    integralPart = numerator / denominator;
    result += integralPart + "."; // целая часть и точка
    // An exact division still prints one decimal digit, so 6/3 becomes "2.0" and a file of exactly
    // 2048 bytes becomes "2.0" kilobytes.
    if (fractionalPart == 0)
      {
        result += "0";
      }
    // This is long division, one decimal digit per pass. The loop stops when the remainder reaches
    // zero or when precision digits have been written, so the result is cut off rather than
    // rounded. For example, 7/4 gives remainder 30/4 = 7 (remainder 2), then 20/4 = 5 (remainder
    // 0), which prints "1.75". With precision 1, 2/3 prints "0.6", and 1100/1024 prints "1.0".
    while ((fractionalPart != 0) && (precision > 0))
      {
        fractionalPart *= 10;
        result += (fractionalPart / denominator);
        fractionalPart %= denominator;
        precision--;
      }
    return result;
  }

  /** Преобразует обыкновенную дробь в смешанную и возвращает в виде строки */
  private static String formatRational(long numerator, long denominator)
  {
    // Used for ExposureTime, where a fraction such as "1/125" reads better than a decimal. Like
    // formatDecimal, it returns the raw text for a zero denominator and writes any sign once
    // before working on absolute values.
    String result = "";
    if (denominator == 0) // неизвестное значение, например 0/0, выводится как есть
      {
        return numerator + "/" + denominator;
      }
    if ((numerator * denominator) < 0)
      {
        result += "-";
        if (numerator < 0)
          {
            numerator = -numerator;
          }
        if (denominator < 0)
          {
            denominator = -denominator;
          }
      }
    // Cancels common factors using only the primes up to 29 in the primes table, dividing
    // repeatedly so that powers cancel too. For example, 10/1250 becomes 5/625 after dividing by 2
    // and then 1/125 after dividing by 5 three times. A shared factor above 29 stays, so 31/62 is
    // printed unchanged.
    for (int i = 0; i < primes.length; i++)
      {
        while (((numerator % primes[i]) == 0) && ((denominator % primes[i]) == 0))
          {
            numerator /= primes[i];
            denominator /= primes[i];
          }
      }
    // The whole part appears, followed by a space, only when it is nonzero, and the fraction
    // appears only when the remainder is nonzero. So 3/2 gives "1 1/2", 1/125 gives "1/125", 4/2
    // gives "2 " (formatTagValue's trim later drops the space), and 0/5 reduces to 0/1 and gives
    // an empty string.
    result += ((numerator / denominator) != 0 ? "" + (numerator / denominator) + " " : "") + // целая часть и пробел
                    (numerator % denominator != 0 ? (numerator % denominator) + "/" + denominator : ""); // дробная часть
    return result;
  }

  /** Интерпретирует данные IFD в соответствии со значениями, приведёнными в
   * спецификации Exif/TIFF */
  private static String formatTagValue(final int tag,
                                       final int type,
                                       final long count,
                                       final int pos)
  {
    // Moves the shared cursor to the value's start, which is either inside the 12-byte entry or at
    // an offset in tiffData. This changes position for the caller, which is why readIfd recomputes
    // the entry position on each pass of its loop.
    position = pos;
    String result = "";
    // The type codes follow the TIFF field types: 1 BYTE, 2 ASCII, 3 SHORT, 4 LONG, 5 RATIONAL, 7
    // UNDEFINED, 9 SLONG and 10 SRATIONAL. Any other type reaches the empty default branch, so the
    // stored value is an empty string.
    switch (type)
      {
      case 1: // BYTE
        // Each byte is written as a decimal number followed by a space, so the bytes 1 2 become "1
        // 2" after the final trim.
        for (int i = 0; i < count; i++)
          {
            result += readU8() + " ";
          }
        break;
      case 2: // ASCII
        switch (tag)
          {
          // Each NUL byte becomes "; ". For the bytes A NUL B NUL the result builds as "A; B; ",
          // and the closing trim returns "A; B;". The trailing-NUL check further down does not
          // apply here, because the last character is then a space.
          case 33432: // Copyright: нулевые байты заменяются разделителем
            for (int i = 0; i < count; i++)
              {
                int c = readU8();
                if (c != 0)
                  {
                    result += (char) c;
                  }
                else
                  {
                    result += "; ";
                  }
              }
            break;
          default:
            for (int i = 0; i < count; i++)
              {
                result += (char) readU8();
              }
          }
        // Only one trailing NUL is removed. An ASCII field "ABC" plus NUL, with count 4, is stored
        // as "ABC".
        if (result.charAt(result.length() - 1) == '\0') // отсекаем завершающий 0
          {
            result = result.substring(0, result.length() - 1);
          }
        break;
      case 3: // SHORT
        switch (tag)
          {
          // For this SHORT enumeration and those that follow, each of the count values is
          // translated, and the texts are joined with no separator between them.
          case 531: // YCbCrPositioning
            for (int i = 0; i < count; i++)
              {
                switch (readU16())
                  {
                  case 0x1:
                    result += "по центру";
                    break;
                  case 0x2:
                    result += "co-sited";
                    break;
                  default:
                    result += "зарезервировано";
                  }
              }
            break;
          case 296: // ResolutionUnit
          case 41488: // FocalPlaneResolutionUnit
            for (int i = 0; i < count; i++)
              {
                switch (readU16())
                  {
                  case 0x2:
                    result += "дюймы";
                    break;
                  case 0x3:
                    result += "сантиметры";
                    break;
                  default:
                    result += "зарезервировано";
                  }
              }
            break;
          // The first value is only checked: it must be 2, and otherwise the reserved text is
          // added. The second value picks the label. So [2, 1] gives "YCbCr 4:2:2", [2, 2] gives
          // "YCbCr 4:2:0", and [4, 1] gives the reserved text followed directly by "YCbCr 4:2:2".
          case 530: // YCbCrSubSampling
            for (int i = 0; i < count; i++)
              {
                if (i == 0)
                  {
                    if (readU16() != 2)
                      {
                        result += "зарезервировано";
                      }
                  }
                else
                  {
                    switch (readU16())
                      {
                      case 0x1:
                        result += "YCbCr 4:2:2";
                        break;
                      case 0x2:
                        result += "YCbCr 4:2:0";
                        break;
                      default:
                        result += "зарезервировано";
                      }
                  }
              }
            break;
          case 34855: // ISOSpeedRatings
            // A single ISO value is written without a trailing space. A list such as 100 200
            // becomes "100 200 " and is then trimmed.
            if (count == 1)
              {
                result += readU16();
                break;
              }
            for (int i = 0; i < count; i++)
              {
                result += readU16() + " ";
              }
            break;
          case 37383: // MeteringMode
            for (int i = 0; i < count; i++)
              {
                switch (readU16())
                  {
                  case 0:
                    result += "неизвестно";
                    break;
                  case 1:
                    result += "средний";
                    break;
                  case 2:
                    result += "центровзвешенный";
                    break;
                  case 3:
                    result += "точечный";
                    break;
                  case 4:
                    result += "многоточечный";
                    break;
                  case 5:
                    result += "по шаблону";
                    break;
                  case 6:
                    result += "частичный";
                    break;
                  case 255:
                    result += "другое";
                    break;
                  default:
                    result += "зарезервировано";
                  }
              }
            break;
          case 37384: // LightSource
            for (int i = 0; i < count; i++)
              {
                switch (readU16())
                  {
                  case 0:
                    result += "неизвесно";
                    break;
                  case 1:
                    result += "дневной свет";
                    break;
                  case 2:
                    result += "флуоресцентные лампы";
                    break;
                  case 3:
                    result += "Tungsten (incandescent light)";
                    break;
                  case 4:
                    result += "вспышка";
                    break;
                  case 9:
                    result += "солнечная погода";
                    break;
                  case 10:
                    result += "облачная погода";
                    break;
                  case 11:
                    result += "тень";
                    break;
                  case 12:
                    result += "Daylight fluorescent (D 5700 – 7100K)";
                    break;
                  case 13:
                    result += "Day white fluorescent (N 4600 – 5400K)";
                    break;
                  case 14:
                    result += "Cool white fluorescent (W 3900 – 4500K)";
                    break;
                  case 15:
                    result += "White fluorescent (WW 3200 – 3700K)";
                    break;
                  case 17:
                    result += "Standard light A";
                    break;
                  case 18:
                    result += "Standard light B";
                    break;
                  case 19:
                    result += "Standard light C";
                    break;
                  case 20:
                    result += "D55";
                    break;
                  case 21:
                    result += "D65";
                    break;
                  case 22:
                    result += "D75";
                    break;
                  case 23:
                    result += "D50";
                    break;
                  case 24:
                    result += "ISO studio tungsten";
                    break;
                  case 255:
                    result += "другое";
                    break;
                  default:
                    result += "зарезервировано";
                  }
              }
            break;
          case 40961: // ColorSpace
            // Only one value is read here, whatever the count is. A value of 1 is written as sRGB
            // and 65535 as uncalibrated.
            switch (readU16())
              {
              case 1:
                result += "sRGB";
                break;
              case 65535:
                result += "некалибровано";
                break;
              default:
                result += "зарезервировано";
              }
            break;
          case 41986: // ExposureMode
            for (int i = 0; i < count; i++)
              {
                switch (readU16())
                  {
                  case 0:
                    result += "автоматический";
                    break;
                  case 1:
                    result += "ручной";
                    break;
                  case 2:
                    result += "автобрекетинг";
                    break;
                  default:
                    result += "зарезервировано";
                  }
              }
            break;
          case 41987: // WhiteBalance
            for (int i = 0; i < count; i++)
              {
                switch (readU16())
                  {
                  case 0:
                    result += "автоматический";
                    break;
                  case 1:
                    result += "ручной";
                    break;
                  default:
                    result += "зарезервировано";
                  }
              }
            break;
          case 41495: // SensingMethod
            for (int i = 0; i < count; i++)
              {
                switch (readU16())
                  {
                  case 1:
                    result += "не определено";
                    break;
                  case 2:
                    result += "One-chip color area sensor";
                    break;
                  case 3:
                    result += "Two-chip color area sensor";
                    break;
                  case 4:
                    result += "Three-chip color area sensor";
                    break;
                  case 5:
                    result += "Color sequential area sensor";
                    break;
                  case 7:
                    result += "трилинейный сенсор";
                    break;
                  case 8:
                    result += "Color sequential linear sensor";
                    break;
                  default:
                    result += "зарезервировано";
                  }
              }
            break;
          case 34850: // ExposureProgram
            for (int i = 0; i < count; i++)
              {
                switch (readU16())
                  {
                  case 0:
                    result += "не определено";
                    break;
                  case 1:
                    result += "ручная";
                    break;
                  case 2:
                    result += "нормальная";
                    break;
                  case 3:
                    result += "приоритет диафрагмы";
                    break;
                  case 4:
                    result += "приоритет затвора";
                    break;
                  case 5:
                    result += "творческая программа (biased toward depth of field)";
                    break;
                  case 6:
                    result += "программа действия (biased toward fast shutter speed)";
                    break;
                  case 7:
                    result += "портретный режим (for closeup photos with the background out of focus)";
                    break;
                  case 8:
                    result += "пейзажный режим (for landscape photos with the background in focus)";
                    break;
                  default:
                    result += "зарезервировано";
                  }
              }
            break;
          case 41990: // SceneCaptureType
            for (int i = 0; i < count; i++)
              {
                switch (readU16())
                  {
                  case 0:
                    result += "стандарт";
                    break;
                  case 1:
                    result += "пейзаж";
                    break;
                  case 2:
                    result += "портрет";
                    break;
                  case 3:
                    result += "ночь";
                    break;
                  default:
                    result += "зарезервировано";
                  }
              }
            break;
          case 41992: // Contrast
          case 41994: // Sharpness
            for (int i = 0; i < count; i++)
              {
                switch (readU16())
                  {
                  case 0:
                    result += "нормально";
                    break;
                  case 1:
                    result += "мягко";
                    break;
                  case 2:
                    result += "жёстко";
                    break;
                  default:
                    result += "зарезервировано";
                  }
              }
            break;
          case 41991: // GainControl
            for (int i = 0; i < count; i++)
              {
                switch (readU16())
                  {
                  case 0:
                    result += "нет";
                    break;
                  case 1:
                    result += "Low gain up";
                    break;
                  case 2:
                    result += "High gain up";
                    break;
                  case 3:
                    result += "Low gain down";
                    break;
                  case 4:
                    result += "High gain down";
                    break;
                  default:
                    result += "зарезервировано";
                  }
              }
            break;
          case 41993: // Saturation
            for (int i = 0; i < count; i++)
              {
                switch (readU16())
                  {
                  case 0:
                    result += "нормальная";
                    break;
                  case 1:
                    result += "низкая насыщенность";
                    break;
                  case 2:
                    result += "высокая насыщенность";
                    break;
                  default:
                    result += "зарезервировано";
                  }
              }
            break;
          case 41996: // SubjectDistanceRange
            for (int i = 0; i < count; i++)
              {
                switch (readU16())
                  {
                  case 0:
                    result += "неизветсно";
                    break;
                  case 1:
                    result += "макро";
                    break;
                  case 2:
                    result += "Close view";
                    break;
                  case 3:
                    result += "Distant view";
                    break;
                  default:
                    result += "зарезервировано";
                  }
              }
            break;
          case 37385: // Flash
            for (int i = 0; i < count; i++)
              {
                // The Flash value is a bit field, and only the listed combinations have labels.
                // Any other combination, such as 3, is reported as reserved.
                switch (readU16())
                  {
                  case 0:
                    result += "вспышка не сработала";
                    break;
                  case 1:
                    result += "вспышка сработала";
                    break;
                  case 5:
                    result += "Strobe return light not detected";
                    break;
                  case 7:
                    result += "Strobe return light detected";
                    break;
                  case 9:
                    result += "вспышка сработала, принудительный режим";
                    break;
                  case 13:
                    result += "вспышка сработала, принудительный режим, return light not detected";
                    break;
                  case 15:
                    result += "вспышка сработала, принудительный режим, return light detected";
                    break;
                  case 16:
                    result += "вспышка не сработала, принудительный режим";
                    break;
                  case 24:
                    result += "вспышка не сработала, автоматический режим";
                    break;
                  case 25:
                    result += "вспышка сработала, автоматический режим";
                    break;
                  case 32:
                    result += "без вспышки";
                    break;
                  case 29:
                    result += "вспышка сработала, автоматический режим, return light not detected";
                    break;
                  case 31:
                    result += "вспышка сработала, автоматический режим, return light detected";
                    break;
                  case 65:
                    result += "вспышка сработала, подавление эффекта красных глаз";
                    break;
                  case 69:
                    result += "вспышка сработала, подавление эффекта красных глаз, return light not detected";
                    break;
                  case 71:
                    result += "вспышка сработала, подавление эффекта красных глаз, return light detected";
                    break;
                  case 73:
                    result += "вспышка сработала, принудительный режим, подавление эффекта красных глаз";
                    break;
                  case 77:
                    result += "вспышка сработала, принудительный режим, подавление эффекта красных глаз, return light not detected";
                    break;
                  case 79:
                    result += "вспышка сработала, принудительный режим, подавление эффекта красных глаз, return light detected";
                    break;
                  case 89:
                    result += "вспышка сработала, автоматический режим, подавление эффекта красных глаз";
                    break;
                  case 93:
                    result += "вспышка сработала, автоматический режим, return light not detected, подавление эффекта красных глаз";
                    break;
                  case 95:
                    result += "вспышка сработала, автоматический режим, return light detected, подавление эффекта красных глаз";
                    break;
                  default:
                    result += "зарезервировано";
                  }
              }
            break;
          default:
            // A SHORT tag that has no translation table is written as space-separated decimal
            // numbers, for example an image width of 640.
            for (int i = 0; i < count; i++)
              {
                result += readU16() + " ";
              }
          }
        break;
      case 4: // LONG
        // LONG values are written as unsigned decimals. The Exif pixel sizes and the value of tag
        // 514 that the report uses come through here when they are stored as LONG.
        for (int i = 0; i < count; i++)
          {
            result += readU32() + " ";
          }
        break;
      case 5: // RATIONAL
        // ExposureTime reads only the first rational and shows it as a reduced fraction. Every
        // other rational is shown as a decimal with up to 8 digits, so an FNumber of 28/10 becomes
        // "2.8". The two readU32 calls run from left to right, which makes the first word the
        // numerator.
        switch (tag)
          {
          case 33434: // ExposureTime
            result += formatRational(readU32(), readU32());
            break;
          default:
            for (int i = 0; i < count; i++)
              {
                result += formatDecimal(readU32(), readU32(), 8) + " ";
              }
          }
        break;
      case 7: // UNDEFINED
        switch (tag)
          {
          // Each component byte becomes a letter code, and the codes are joined without spaces.
          // For example, the bytes 1 2 3 0 become "YCbCr-".
          case 37121: // ComponentsConfiguration
            for (int i = 0; i < count; i++)
              {
                switch (readU8())
                  {
                  case 0x0:
                    result += "-";
                    break;
                  case 0x1:
                    result += "Y";
                    break;
                  case 0x2:
                    result += "Cb";
                    break;
                  case 0x3:
                    result += "Cr";
                    break;
                  case 0x4:
                    result += "R";
                    break;
                  case 0x5:
                    result += "G";
                    break;
                  case 0x6:
                    result += "B";
                    break;
                  default:
                    result += "зарезервировано ";
                  }
              }
            break;
          case 37510: // UserComment: 8 байт кодировки, затем текст
            {
              // The first 8 bytes name the character code. A field shorter than that is stored as
              // the placeholder text instead of being read.
              if (count < 8)
                {
                  result = "есть (пропущено)";
                  break;
                }
              int[] prefix = new int[8];
              int[] ascii = new int[]
                {
                  'A', 'S', 'C', 'I', 'I', 0, 0, 0
                };
              int[] jis = new int[]
                {
                  0, 0, 0, 0, 0, 0, 0, 0
                };
              int[] unicode = new int[]
                {
                  'U', 'N', 'I', 'C', 'O', 'D', 'E', 0
                };
              for (int j = 0; j < 8; j++)
                {
                  prefix[j] = readU8();
                }
              // The ASCII prefix and the all-zero jis prefix both make the rest of the field be
              // read one byte per char. For example, count 20 yields 12 characters.
              if (startsWithInts(prefix, ascii) || startsWithInts(prefix, jis))
                {
                  for (int k = 0; k < (count - 8); k++)
                    {
                      result += (char) readU8();
                    }
                }
              else if (startsWithInts(prefix, unicode))
                {
                  // The UNICODE prefix reads (count - 8) / 2 16-bit units in the file's byte
                  // order, so count 20 yields 6 characters. An odd leftover byte is not read. Any
                  // other prefix stores the placeholder text.
                  for (int k = 0; k < ((count - 8) / 2); k++)
                    {
                      result += (char) readU16();
                    }
                }
              else
                {
                  result += "есть (пропущено)";
                }
            }
            break;
          case 40960: // FlashpixVersion
            // The bytes are copied as characters without translation.
            for (int i = 0; i < count; i++)
              {
                result += (char) readU8();
              }
            break;
          default:
            for (int i = 0; i < count; i++)
              {
                result += readU8() + " ";
              }
          }
        break;
      case 9: // SLONG
        // SLONG values are written as signed decimals using readS32.
        for (int i = 0; i < count; i++)
          {
            result += readS32() + " ";
          }
        break;
      case 10: // SRATIONAL
        switch (tag)
          {
          // The ExposureTime case reads unsigned words here, just as the RATIONAL case does. Other
          // SRATIONAL values use signed reads with 8 decimal places, so an exposure bias of -1/3
          // becomes "-0.33333333".
          case 33434: // ExposureTime
            result += formatRational(readU32(), readU32());
            break;
          default:
            for (int i = 0; i < count; i++)
              {
                result += formatDecimal(readS32(), readS32(), 8) + " ";
              }
          }
        break;
      default:
      }
    // The trim drops the separator space left after the last value in the numeric lists, so "1 2 3
    // " becomes "1 2 3".
    return result.trim();
  }

  /** Форматирует строку формата гггг:мм:дд чч:мм:сс в строку
   * дд мес гггг, чч:мм:сс */
  private static String formatDateTime(String tagValue)
  {
    int day;
    String monthName;
    int monthNumber;
    // The input is expected to use fixed positions: year at characters 0–3, month at 5–6, day at
    // 8–9, and the time from 11 to the end. parseInt removes a leading zero, so a day of "05"
    // prints as 5. The month is used directly as a 1-based index into monthNames. A month outside
    // 1–12, or a string shorter than 11 characters, throws an exception, and readMetadata's catch
    // then returns null for the whole file.
    day = Integer.parseInt(tagValue.substring(8, 10));
    monthNumber = Integer.parseInt(tagValue.substring(5, 7));
    monthName = monthNames[monthNumber - 1];
    return day + " " + monthName + " " + tagValue.substring(0, 4) + ", " + tagValue.substring(11); // гггг и чч:мм:сс
  }

  /** Читает IFD по указанному смещению и возвращает смещение следующей IFD */
  private static int readIfd(final int offset)
  {
    // An IFD is a 16-bit entry count, then that many 12-byte entries, then a 32-bit offset to the
    // next IFD. Every offset is an index into tiffData, where index 0 is the TIFF header.
    position = offset;
    int entries = readU16();
    for (int i = 0; i < entries; i++)
      {
        // Each entry is found by its index rather than by where the cursor stopped, because
        // formatTagValue moves position elsewhere. Entry i starts at offset + 2 + 12i and holds a
        // tag (2 bytes), a type (2 bytes), a count (4 bytes) and a value-or-offset field (4
        // bytes).
        position = offset + 2 + i * 12; // пропускаем 2 байт значения
        // количества записей
        int tag = readU16();
        int type = readU16();
        int count = (int) readU32();
        int value = (int) readU32();
        int length = 0;
        // The byte size of the whole value decides whether it fits in the entry. An unknown type
        // keeps length 0, so it is treated as stored inside the entry.
        switch (type)
          {
          case 1: // BYTE
          case 2: // ASCII
          case 7: // UNDEFINED
            length = 1 * count;
            break;
          case 3: // SHORT
            length = 2 * count;
            break;
          case 4: // LONG
          case 9: // SLONG
            length = 4 * count;
            break;
          case 5: // RATIONAL
          case 10: // SRATIONAL
            length = 8 * count;
            break;
          default:
          }
        int j = 0;
        // This is a linear search of knownTags. When j reaches knownTags.length, the tag is not
        // wanted and is skipped. The negative entries in knownTags never match, because readU16
        // never returns a negative number; they list the keys readMetadata adds itself.
        while ((j < knownTags.length) && (knownTags[j] != tag))
          {
            j++;
          }
        switch (tag)
          {
          case 34665: // ExifOffset
            // The Exif sub-IFD pointer is only recorded here, not formatted. parseTiff follows it
            // after IFD0 and IFD1 have been read. If both IFDs contain this tag, the one read
            // later wins.
            exifOffset = value;
            break;
          default:
            if (j != knownTags.length)
              {
                // значения длиной до 4 байт хранятся прямо в записи
                if (length <= 4)
                  {
                    // After the four header reads, position is just past the 4-byte value field,
                    // so position - 4 is where that field starts. For an entry at index 10, the
                    // field sits at 18..21 and position is 22. Because put replaces earlier
                    // entries, a tag found in a later IFD overwrites the same tag from an earlier
                    // one.
                    tags.put(Integer.toString(tag), formatTagValue(tag, type, count, position - 4));
                  }
                else
                  {
                    // A value longer than 4 bytes is stored elsewhere, and the entry's last field
                    // gives its offset within tiffData.
                    tags.put(Integer.toString(tag), formatTagValue(tag, type, count, value));
                  }
              }
          }
      }
    // The pointer to the next IFD comes right after the last entry, and 0 means there is none. The
    // cursor is moved there explicitly because formatTagValue left it somewhere else.
    position = offset + 2 + entries * 12;
    return (int) readU32();
  }

  /** Определяет порядок байт TIFF-структуры и считывает теги IFD0, IFD1 и
   * Exif IFD */
  private static void parseTiff()
  {
    position = 0;
    exifOffset = -1; // указатель на Exif IFD прошлого файла не действует
    // The two byte-order mark bytes are skipped rather than checked. The order is instead worked
    // out from the magic number that follows.
    readU8(); // пропускаем признак порядка байт
    readU8();
    // The magic number is read big-endian on purpose. A big-endian file has 00 2A, which gives 42.
    // A little-endian file has 2A 00, which gives 10752 and selects byteOrder 0.
    int b = (readU8() << 8) + readU8();
    if (b == 42) // 0x002A, прочитанное как big-endian
      {
        byteOrder = 1;
      }
    else
      {
        byteOrder = 0;
      }
    // This is the first read that depends on byteOrder, so it has to come after the order is set.
    int offset = (int) readU32(); // смещение IFD0
    long nextOffset = readIfd(offset);
    // Only IFD1, the second IFD, is read. The offset it returns is ignored. Key -1 records whether
    // IFD1 exists, and the report later uses it for the thumbnail line.
    if (nextOffset != 0)
      {
        tags.put("-1", "есть");
        offset = (int) nextOffset;
        nextOffset = readIfd(offset);
      }
    else
      {
        tags.put("-1", "отсутствует");
      }
    if (exifOffset != -1)
      {
        position = exifOffset;
        // The Exif IFD is parsed only when the 16-bit value at its offset, read in the file's byte
        // order, is not 0xffd8. Otherwise its tags are left out of the report.
        if (readU16() != 0xffd8)
          {
            readIfd(exifOffset);
          }
      }
  }

  /** Загружает метаданные JPEG-файла из файловой системы и возвращает массив
   * строк (на русском языке). Если файл имеет метаданные EXIF, возвращает
   * настройки камеры в момент съёмки и краткую сводку. При ошибке возвращает
   * null. */
  public static String[] readMetadata(final String path)
  {
    FileConnection fileConnection = null;
    DataInputStream dataInputStream = null;
    try
      {
        // A new table for each call drops every entry left from the previous file.
        // knownTags.length is only the starting capacity.
        tags = new Hashtable(knownTags.length);
        // The path has to be a URL that Connector.open resolves to a FileConnection. Any other
        // connection type fails the cast, and the catch then returns null.
        fileConnection = (FileConnection) Connector.open(path);
        if (!fileConnection.exists())
          {
            throw new IOException("Файл не существует");
          }
        // Key -2 holds the exact byte count, which the File section prints.
        tags.put("-2", Long.toString(fileConnection.fileSize()));
        // 1048576 and 1024 are the binary megabyte and kilobyte, and formatDecimal keeps one
        // truncated decimal place. For example, 1572864 bytes gives "1.5 Мб", 1100 bytes gives
        // "1.0 кб" and 500 bytes gives "500 б".
        if (fileConnection.fileSize() >= 1048576)
          {
            tags.put("-9", formatDecimal(fileConnection.fileSize(), 1048576, 1) + " Мб");
          }
        else
          {
            if (fileConnection.fileSize() >= 1024)
              {
                tags.put("-9", formatDecimal(fileConnection.fileSize(), 1024, 1) + " кб");
              }
            else
              {
                tags.put("-9", Long.toString(fileConnection.fileSize()) + " б");
              }
          }
        // The last-modified value, in milliseconds, is shown in GMT. No field is zero-padded, so a
        // minute value of 5 prints as "5". Calendar.MONTH is 0-based, so it indexes monthNames
        // directly, unlike formatDateTime, which subtracts 1.
        long i = fileConnection.lastModified();
        Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        gmtCal.setTime(new Date(i));
        StringBuffer sb = new StringBuffer();
        sb.append(gmtCal.get(Calendar.DAY_OF_MONTH));
        sb.append(' ');
        sb.append(monthNames[gmtCal.get(Calendar.MONTH)]);
        sb.append(' ');
        sb.append(gmtCal.get(Calendar.YEAR));
        sb.append(',');
        sb.append(' ');
        sb.append(gmtCal.get(Calendar.HOUR_OF_DAY));
        sb.append(':');
        sb.append(gmtCal.get(Calendar.MINUTE));
        sb.append(':');
        sb.append(gmtCal.get(Calendar.SECOND));
        tags.put("-8", sb.toString());
        dataInputStream = fileConnection.openDataInputStream();
        byte[] b = new byte[2];
        final byte[] SOI = new byte[]
          {
            (byte) 0xff, (byte) 0xd8
          };
        final byte[] APP0 = new byte[]
          {
            (byte) 0xff, (byte) 0xe0
          };
        final byte[] APP1 = new byte[]
          {
            (byte) 0xff, (byte) 0xe1
          };
        final byte[] EXIF = new byte[]
          {
            0x45, 0x78, 0x69, 0x66, 0x00, 0x00
          };
        final byte[] JFIF = new byte[]
          {
            0x4a, 0x46, 0x49, 0x46, 0x00
          };
        final byte[] JFXX = new byte[]
          {
            0x4a, 0x46, 0x58, 0x58, 0x00
          };
        // The file has to begin with the SOI marker. Otherwise null is returned with nothing
        // reported, even though the file facts have already been collected.
        dataInputStream.read(b);
        if (!startsWithBytes(b, SOI))
          {
            return null;
          }
        // The marker right after SOI has to be APP0 or APP1. Any other segment order returns null.
        dataInputStream.read(b);
        if ((!startsWithBytes(b, APP0)) && (!startsWithBytes(b, APP1)))
          {
            return null;
          }
        if (startsWithBytes(b, APP0))
          {
            int appSegmentLength;
            // The JPEG segment length includes its own two bytes. After the length, six bytes are
            // read: the 5-byte identifier plus one more byte.
            appSegmentLength = dataInputStream.readUnsignedShort();
            b = new byte[6];
            dataInputStream.read(b);
            if (startsWithBytes(b, JFIF))
              {
                byte width;
                byte height;
                tags.put("-3", "true");
                // The skip passes over the rest of the header fields. The two bytes read next are
                // the thumbnail's width and height in pixels, and zero in either one means there
                // is no thumbnail.
                dataInputStream.skip(6);
                width = dataInputStream.readByte();
                height = dataInputStream.readByte();
                if ((width != 0) && (height != 0))
                  {
                    int u_width;
                    int u_height;
                    // Java bytes are signed, so 0x100 is added to negative values. For example,
                    // -96 becomes 160.
                    u_width = width >= 0 ? width : width + 0x100;
                    u_height = height >= 0 ? height : height + 0x100;
                    // The JFIF thumbnail is stored as 3 bytes per pixel, so a 16x8 thumbnail is
                    // reported as "16x8 384 байт".
                    tags.put("-6", u_width + "x" + u_height + " " + (u_width * 3 * u_height) + " байт");
                  }
                // Up to here, 14 bytes past the length field (16 bytes counting it) have been
                // consumed. Skipping the segment length minus 16 therefore lands on the next
                // marker, which is read into b.
                dataInputStream.skip(appSegmentLength - 16);
                b = new byte[2];
                dataInputStream.read(b);
                if (startsWithBytes(b, APP0))
                  {
                    appSegmentLength = dataInputStream.readUnsignedShort();
                    b = new byte[5];
                    dataInputStream.read(b);
                    // Key -4 is only ever set inside this JFIF branch, so the report never shows
                    // JFXX without JFIF.
                    if (startsWithBytes(b, JFXX))
                      {
                        byte format;
                        String formatStr;
                        tags.put("-4", "true");
                        format = dataInputStream.readByte();
                        // The format byte selects the thumbnail encoding label: 0x10, 0x11 and
                        // 0x13 have names, and any other value is reported as an unknown format.
                        switch (format)
                          {
                          case 0x10:
                            formatStr = "JPEG";
                            break;
                          case 0x11:
                            formatStr = "Индексированное";
                            break;
                          case 0x13:
                            formatStr = "RGB";
                            break;
                          default:
                            formatStr = "Неизвестный формат";
                          }
                        width = dataInputStream.readByte();
                        height = dataInputStream.readByte();
                        int u_width;
                        int u_height;
                        u_width = width >= 0 ? width : width + 0x100;
                        u_height = height >= 0 ? height : height + 0x100;
                        // The reported size is the segment length minus 8. For example, a segment
                        // length of 1000 is reported as 992 bytes.
                        tags.put("-7", u_width + "x" + u_height + " " + formatStr + " " + (appSegmentLength - 8) + " байт");

                        // Ten bytes, including the length field, have been consumed, so this skip
                        // reaches the next marker, which is read into b so the APP1 check below
                        // can see it.
                        dataInputStream.skip(appSegmentLength - 10);
                        b = new byte[2];
                        dataInputStream.read(b);
                      }
                  }
              }
          }
        // At this point b holds the marker that follows any APP0 segments handled above, or the
        // marker read right after SOI when the file has no APP0.
        if (startsWithBytes(b, APP1))
          {
            int appSegmentLength;
            appSegmentLength = dataInputStream.readUnsignedShort();
            byte[] identifier = new byte[6];
            dataInputStream.read(identifier);
            if (startsWithBytes(identifier, EXIF))
              {
                tags.put("-5", "true");
                // tiffData begins right after the EXIF identifier, so index 0 is the TIFF header
                // and the IFD offsets can index it directly. readFully throws if the stream ends
                // too soon, and the catch then makes the whole result null.
                tiffData = new byte[appSegmentLength];
                dataInputStream.readFully(tiffData);
                parseTiff();
                // The buffer is released once parseTiff has finished, because only the formatted
                // strings in tags are needed from here on.
                tiffData = null;
              }
          }
        // Lines that start with "--" are section headers and lines that start with "-" are
        // subsection headers. Every other line is a value, and the order in which lines are added
        // is the order shown.
        final Vector v = new Vector();
        v.addElement("--Общая информация");

        String tmp;
        String tmp2;
        String tmp3 = (String) tags.get("-5");
        // The summary lines exist only for EXIF files. They combine ISO and exposure, the pixel
        // size and the readable file size, and the main date. A summary line can be an empty
        // string when its tags are missing.
        if (tmp3 != null)
          {
            tmp2 = "";
            tmp = (String) tags.get("34855");
            if (tmp != null)
              {
                tmp2 += "ISO " + tmp + ", ";
              }
            tmp = (String) tags.get("33434");
            if (tmp != null)
              {
                tmp2 += tmp + " сек";
              }
            v.addElement(tmp2);

            tmp2 = "";
            tmp = (String) tags.get("40962");
            tmp3 = (String) tags.get("40963");
            if ((tmp != null) && (tmp3 != null))
              {
                tmp2 += tmp + "x" + tmp3 + ", ";
              }
            tmp = (String) tags.get("-9");
            if (tmp != null)
              {
                tmp2 += tmp;
              }
            v.addElement(tmp2);

            tmp = (String) tags.get("306");
            if (tmp != null)
              {
                tmp2 = formatDateTime(tmp);
                v.addElement(tmp2);
              }
          }

        v.addElement("--Файл");
        tmp = (String) tags.get("-2");
        if (tmp != null)
          {
            v.addElement(tmp + " байт");
          }
        tmp = (String) tags.get("-8");
        if (tmp != null)
          {
            v.addElement(tmp);
          }
        String jfif = (String) tags.get("-3");
        String jfxx = (String) tags.get("-4");
        tmp3 = (String) tags.get("-5");
        // A file with neither JFIF nor EXIF gets a blank line followed by the no-metadata notice.
        if (jfif == null && tmp3 == null)
          {
            v.addElement("");
            v.addElement("В файле нет метаданных.");
          }
        if (jfif != null)
          {
            v.addElement("--JFIF");
            tmp = (String) tags.get("-6");
            if (tmp != null)
              {
                v.addElement("Миниатюра: " + tmp);
              }
            else
              {
                v.addElement("Миниатюра: отсутствует");
              }

          }
        if (jfxx != null)
          {
            v.addElement("--JFXX");
            tmp = (String) tags.get("-7");
            if (tmp != null)
              {
                v.addElement("Миниатюра: " + tmp);
              }
            else
              {
                v.addElement("Миниатюра: отсутствует");
              }
          }

        if (tmp3 != null)
          {
            v.addElement("--EXIF");
            v.addElement("-Изображение");
            // The Exif pixel size is used first. Otherwise the TIFF ImageWidth and ImageLength
            // tags are used, and these may come from IFD1 if it overwrote IFD0's values. The
            // uncompressed size assumes 3 bytes per pixel, so 640x480 gives 921600 bytes.
            tmp = (String) tags.get("40962");
            tmp3 = (String) tags.get("40963");
            if ((tmp != null) && (tmp3 != null))
              {
                v.addElement("Разрешение: " + tmp + "x" + tmp3 + " пикс");
                v.addElement("Несжатый размер: " + ((3 * Integer.parseInt(tmp)) * Integer.parseInt(tmp3)) + " байт");
              }
            else
              {
                tmp = (String) tags.get("256");
                tmp3 = (String) tags.get("257");
                {
                  if ((tmp != null) && (tmp3 != null))
                    {
                      v.addElement("Разрешение: " + tmp + "x" + tmp3 + " пикс");
                      v.addElement("Несжатый размер: " + ((3 * Integer.parseInt(tmp)) * Integer.parseInt(tmp3)) + " байт");
                    }
                }
              }

            tmp = (String) tags.get("306");
            tmp2 = (String) tags.get("37520");
            if (tmp != null)
              {
                tmp = formatDateTime(tmp);
                // If the matching sub-second tag is present, it is added after a dot to the end of
                // the formatted date.
                tmp += (tmp2 == null ? "" : "." + tmp2);
                v.addElement("Дата: " + tmp);
              }

            v.addElement("-Условия");
            tmp = (String) tags.get("34855");
            if (tmp != null)
              {
                v.addElement("ISO: " + tmp);
              }
            tmp = (String) tags.get("33434");
            if (tmp != null)
              {
                v.addElement("Время экспозиции: " + tmp + " сек");
              }
            tmp = (String) tags.get("37377");
            if (tmp != null)
              {
                v.addElement("Выдержка: " + tmp);
              }
            tmp = (String) tags.get("33437");
            if (tmp != null)
              {
                v.addElement("Диафрагменное число: f/" + tmp);
              }
            tmp = (String) tags.get("37378");
            if (tmp != null)
              {
                v.addElement("Диафрагма: " + tmp);
              }
            tmp = (String) tags.get("37381");
            if (tmp != null)
              {
                v.addElement("Максимальная диафрагма: f/" + tmp);
              }
            tmp = (String) tags.get("37386");
            if (tmp != null)
              {
                v.addElement("Фокусное расстояние: " + tmp + " мм");
              }
            tmp = (String) tags.get("41989");
            if (tmp != null)
              {
                v.addElement("Эквивалентное фокусное расстояние для 35-мм плёнки: " + tmp + " мм");
              }
            tmp = (String) tags.get("37382");
            if (tmp != null)
              {
                v.addElement("Расстояние до объекта: " + tmp + " m");
              }
            tmp = (String) tags.get("41996");
            if (tmp != null)
              {
                v.addElement("Диапазон расстояний до объекта: " + tmp);
              }
            tmp = (String) tags.get("37385");
            if (tmp != null)
              {
                v.addElement("Вспышка: " + tmp);
              }
            tmp = (String) tags.get("41483");
            if (tmp != null)
              {
                v.addElement("Энергия вспышки: " + tmp + " BCPS");
              }
            tmp = (String) tags.get("37384");
            if (tmp != null)
              {
                v.addElement("Источник света: " + tmp);
              }
            tmp = (String) tags.get("37380");
            if (tmp != null)
              {
                v.addElement("Экспокоррекция: " + tmp);
              }
            tmp = (String) tags.get("41493");
            if (tmp != null)
              {
                v.addElement("Индекс экспозиции: " + tmp);
              }
            tmp = (String) tags.get("41990");
            if (tmp != null)
              {
                v.addElement("Тип сцены: " + tmp);
              }
            tmp = (String) tags.get("34850");
            if (tmp != null)
              {
                v.addElement("Экспозиционная программа: " + tmp);
              }
            tmp = (String) tags.get("41986");
            if (tmp != null)
              {
                v.addElement("Режим экспозиции: " + tmp);
              }
            tmp = (String) tags.get("37383");
            if (tmp != null)
              {
                v.addElement("Режим замера: " + tmp);
              }
            tmp = (String) tags.get("41987");
            if (tmp != null)
              {
                v.addElement("Баланс белого: " + tmp);
              }
            tmp = (String) tags.get("41495");
            if (tmp != null)
              {
                v.addElement("Метод замера: " + tmp);
              }

            v.addElement("-Обработка");
            tmp = (String) tags.get("37379");
            if (tmp != null)
              {
                v.addElement("Яркость: " + tmp);
              }
            tmp = (String) tags.get("41992");
            if (tmp != null)
              {
                v.addElement("Контраст: " + tmp);
              }
            tmp = (String) tags.get("41993");
            if (tmp != null)
              {
                v.addElement("Насыщенность: " + tmp);
              }
            tmp = (String) tags.get("41994");
            if (tmp != null)
              {
                v.addElement("Резкость: " + tmp);
              }
            tmp = (String) tags.get("41991");
            if (tmp != null)
              {
                v.addElement("Регулировка уровня: " + tmp);
              }
            tmp = (String) tags.get("41988");
            if (tmp != null)
              {
                v.addElement("Цифровое увеличение: " + tmp);
              }

            v.addElement("-Устройство");
            tmp = (String) tags.get("271");
            if (tmp != null)
              {
                v.addElement("Изготовитель: " + tmp);
              }
            tmp = (String) tags.get("272");
            if (tmp != null)
              {
                v.addElement("Модель: " + tmp);
              }
            tmp = (String) tags.get("305");
            if (tmp != null)
              {
                v.addElement("ПО: " + tmp);
              }

            v.addElement("-Разное");
            tmp = (String) tags.get("270");
            if (tmp != null)
              {
                // A description made only of spaces is left out.
                if (tmp.trim().length() > 0)
                  {
                    v.addElement("Описание: " + tmp);
                  }
              }
            tmp = (String) tags.get("37510");
            if (tmp != null)
              {
                v.addElement("Комментарии: " + tmp);
              }
            tmp = (String) tags.get("315");
            if (tmp != null)
              {
                v.addElement("Художник: " + tmp);
              }
            tmp = (String) tags.get("33432");
            if (tmp != null)
              {
                v.addElement("Копирайт: " + tmp);
              }
            tmp = (String) tags.get("36867");
            tmp2 = (String) tags.get("37521");
            if (tmp != null)
              {
                tmp = formatDateTime(tmp);
                tmp += (tmp2 == null ? "" : "." + tmp2);
                v.addElement("Дата съёмки: " + tmp);
              }
            tmp = (String) tags.get("36868");
            tmp2 = (String) tags.get("37522");
            if (tmp != null)
              {
                tmp = formatDateTime(tmp);
                tmp += (tmp2 == null ? "" : "." + tmp2);
                v.addElement("Дата оцифровки: " + tmp);
              }
            tmp = (String) tags.get("-1");
            tmp2 = (String) tags.get("514");
            if (tmp != null)
              {
                // The byte count stored in tag 514 is used when present. Otherwise the presence
                // word held in key -1 is printed, and " байт" is added in both cases.
                v.addElement("Миниатюра: " + (tmp2 == null ? tmp : tmp2) + " байт");
              }

            v.addElement("-Сжатие");
            tmp = (String) tags.get("530");
            if (tmp != null)
              {
                v.addElement("YCbCr выборка: " + tmp);
              }
            tmp = (String) tags.get("531");
            if (tmp != null)
              {
                v.addElement("YCbCr позиционирование: " + tmp);
              }
            tmp = (String) tags.get("40961");
            if (tmp != null)
              {
                v.addElement("Цветовое пространство: " + tmp);
              }
            tmp = (String) tags.get("37121");
            if (tmp != null)
              {
                v.addElement("Конфигурация компонентов: " + tmp);
              }

          }
        String[] returnArray = new String[v.size()];
        v.copyInto(returnArray);
        return returnArray;
      }
    catch (Exception e)
      {
        // Any failure, whether I/O, a parse error or an index out of range, turns the whole result
        // into null and drops any lines built so far.
        return null;
      }
    finally
      {
        // This runs after a normal return, after the early null returns and after an exception, so
        // the stream and the connection are always passed to TableLoader.close. Either of them may
        // still be null if the failure happened before it was opened.
        TableLoader.close(dataInputStream, fileConnection);
      }
  }

  /**
   * This is the TIFF block copied from the APP1 segment. It is non-null only while parseTiff runs,
   * and the read helpers index it through position.
   */
  private static byte[] tiffData;
  /**
   * Keys are tag numbers written as decimal strings. Negative keys hold facts that this class
   * derives itself: -1 IFD1 presence, -2 byte size, -3 JFIF, -4 JFXX, -5 EXIF, -6 and -7
   * thumbnails, -8 last-modified time and -9 readable size.
   */
  private static Hashtable tags;
  /**
   * This is the shared read cursor into tiffData. Each readU8 call moves it forward by one, and
   * formatTagValue and readIfd set it directly.
   */
  private static int position = 0;
  /**
   * It stays at its last value between files until parseTiff sets it again, so readU16 and readU32
   * must only be used after parseTiff has checked the magic number.
   */
  private static byte byteOrder; // 1 — big-endian, 0 — little-endian
  /**
   * -1 means that no Exif pointer tag has been seen in the current file.
   */
  private static int exifOffset = -1;

  /**
   * These are short month names indexed 0–11. They are used with Calendar.MONTH directly and with
   * EXIF month numbers minus one.
   */
  private static final String[] monthNames = new String[]
    {
      "Янв", "Фев", "Мар", "Апр", "Май", "Июн", "Июл", "Авг", "Сен", "Окт", "Ноя", "Дек"
    };
  /**
   * formatRational cancels only these factors, so a fraction can stay unreduced when it shares a
   * prime larger than 29.
   */
  private static byte[] primes = new byte[]
    {
      2, 3, 5, 7, 11, 13, 17, 19, 23, 29
    }; // используется для сокращения смешанных дробей
  // теги, значения которых сохраняются; отрицательные ключи — служебные
  private static int[] knownTags =
    new int[]
      {
        34665, 256, 257, 530, 531, 306, 270, 271, 272, 305, 315, 33432,
        40961, 37121, 37510, 36867, 36868, 37520, 37521, 37522, 33434,
        33437, 34850, 37377, 37378, 37379, 37380, 37381, 37382, 37383,
        37384, 37385, 37386, 41483, 41493, 41495, 41986, 41987, 41988,
        41989, 41990, 41991, 41992, 41993, 41994, 41996, 34855,
        -1, -2, 40962, 40963, 514,
        -3, -4, -5, -6, -7, -8, -9
      };
}
