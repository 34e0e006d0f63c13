/*
 * Reflection helpers for storing one object per row: checkType maps a field's Java type to an SQL
 * column type, getAttriValue reads a field as a String (or byte[]) for binding, and setAttriValue
 * rebuilds an instance from a value array whose order must match the Collator-sorted field order
 * from sortProperty. sortProperty(Class) walks up the class hierarchy, gathering declared fields
 * into the shared static fieldList, which each finished walk resets to null. serialize and
 * unSerialize share one format: an int count followed by that many Java-serialized objects. Every
 * method synchronizes on the class, so two walks never fill the shared list at once.
 */
package com.melrelix.d;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DBSdkAssist
{
    /**
     * Scratch list for one sortProperty(Class) walk, created on its first step and set back to
     * null when the walk returns its sorted array.
     */
    private static ArrayList fieldList;

    /**
     * Both primitive and boxed forms match, e.g. long and Long give BIGINT and short gives INT;
     * any type not listed, including boolean, char, byte and other objects, falls back to TEXT.
     */
    public static synchronized String checkType(Class paramClass)
    {
        String str = "TEXT";
        if (String.class == paramClass)
        {
            str = "TEXT";
        } else if (Integer.TYPE == paramClass || Integer.class == paramClass)
        {
            str = "INTEGER";
        } else if (Long.TYPE == paramClass || Long.class == paramClass)
        {
            str = "BIGINT";
        } else if (Float.TYPE == paramClass || Float.class == paramClass)
        {
            str = "FLOAT";
        } else if (Short.TYPE == paramClass || Short.class == paramClass)
        {
            str = "INT";
        } else if (Double.TYPE == paramClass || Double.class == paramClass)
        {
            str = "DOUBLE";
        } else if (byte[].class == paramClass)
        {
            str = "BLOB";
        }
        return str;
    }

    /**
     * Returns a String for String, numeric, boolean and char fields (e.g. int 5 gives "5", double
     * 1.5 gives "1.5"), the array itself for byte[], and null for any other type. A null String
     * field yields "" rather than null, while a null Integer or Boolean yields null; reflection
     * errors are printed and also give null.
     */
    public static synchronized Object getAttriValue(Field field, Object object)
    {
        Object obj = null;
        // Opens private fields so the get calls below do not throw IllegalAccessException.
        field.setAccessible(true);
        try
        {
            if (field.getType().getName().equals(String.class.getName()))
            {
                if (field.get(object) != null)
                {
                    obj = field.get(object).toString();
                } else
                {
                    obj = "";
                }
            } else if (field.getType().getName().equals(Integer.class.getName()) || field.getType().getName().equals("int"))
            {
                obj = field.get(object) != null ? field.get(object) + "" : null;
            } else if (field.getType().getName().equals(Boolean.class.getName()) || field.getType().getName().equals("boolean"))
            {
                obj = field.get(object) != null ? field.get(object) + "" : null;
            } else if (field.getType().getName().equals(Long.class.getName()) || field.getType().getName().equals("long"))
            {
                obj = field.getLong(object) + "";
            } else if (field.getType().getName().equals(Float.class.getName()) || field.getType().getName().equals("float"))
            {
                obj = field.getFloat(object) + "";
            } else if (field.getType().getName().equals(Short.class.getName()) || field.getType().getName().equals("short"))
            {
                obj = field.getShort(object) + "";
            } else if (field.getType().getName().equals(Double.class.getName()) || field.getType().getName().equals("double"))
            {
                obj = field.getDouble(object) + "";
            } else if (field.getType().getName().equals(Byte.class.getName()) || field.getType().getName().equals("byte"))
            {
                obj = field.getByte(object) + "";
            } else if (!field.getType().getName().equals(Character.class.getName()) && !field.getType().getName().equals("char"))
            {
                if (field.getType().getName().equals(byte[].class.getName()))
                {
                    obj = field.get(object) != null ? (byte[]) field.get(object) : null;
                }
            } else
            {
                obj = field.getChar(object) + "";
            }
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return obj;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static synchronized byte[] serialize(List list)
    {
        byte[] b = null;
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try
        {
            if (list != null)
            {
                bos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(bos);
                oos.writeInt(list.size());
                for (Iterator iter = list.iterator(); iter.hasNext(); )
                {
                    Object element = iter.next();
                    oos.writeObject(element);
                }
                // Pushes the object stream's buffered bytes into bos; without it toByteArray could
                // miss the tail of the data.
                oos.flush();
                b = bos.toByteArray();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return b;
    }

    @SuppressWarnings("rawtypes")
    public static synchronized Object setAttriValue(Object[] paramArrayOfObject, Class paramClass)
    {
        Object object = null;
        try
        {
            if (paramArrayOfObject != null)
            {
                object = paramClass.newInstance();
                Field[] arrayOfField = sortProperty(paramClass);
                for (int i = 0; i < paramArrayOfObject.length; i++)
                {
                    arrayOfField[i].setAccessible(true);
                    if (paramArrayOfObject[i] == null)
                    {
                        // A null entry is assigned without conversion, which suits reference
                        // fields such as String, Integer or byte[].
                        arrayOfField[i].set(object, paramArrayOfObject[i]);
                    } else if (arrayOfField[i].getType().getName().equals(String.class.getName()))
                    {
                        arrayOfField[i].set(object, paramArrayOfObject[i]);
                    } else if (arrayOfField[i].getType().getName().equals(Integer.class.getName()) || arrayOfField[i].getType().getName().equals("int"))
                    {
                        arrayOfField[i].set(object, Integer.valueOf(paramArrayOfObject[i].toString()));
                    } else if (arrayOfField[i].getType().getName().equals(Boolean.class.getName()) || arrayOfField[i].getType().getName().equals("boolean"))
                    {
                        arrayOfField[i].set(object, Boolean.valueOf(paramArrayOfObject[i].toString()));
                    } else if (arrayOfField[i].getType().getName().equals(Long.class.getName()) || arrayOfField[i].getType().getName().equals("long"))
                    {
                        arrayOfField[i].setLong(object, Long.valueOf(paramArrayOfObject[i].toString()).longValue());
                    } else if (arrayOfField[i].getType().getName().equals(Float.class.getName()) || arrayOfField[i].getType().getName().equals("float"))
                    {
                        arrayOfField[i].setFloat(object, Float.valueOf(paramArrayOfObject[i].toString()).floatValue());
                    } else if (arrayOfField[i].getType().getName().equals(Short.class.getName()) || arrayOfField[i].getType().getName().equals("short"))
                    {
                        arrayOfField[i].setShort(object, Short.valueOf(paramArrayOfObject[i].toString()).shortValue());
                    } else if (arrayOfField[i].getType().getName().equals(Double.class.getName()) || arrayOfField[i].getType().getName().equals("double"))
                    {
                        arrayOfField[i].setDouble(object, Double.valueOf(paramArrayOfObject[i].toString()).doubleValue());
                    } else if (arrayOfField[i].getType().getName().equals(Byte.class.getName()) || arrayOfField[i].getType().getName().equals("byte"))
                    {
                        arrayOfField[i].setByte(object, Byte.valueOf(paramArrayOfObject[i].toString()).byteValue());
                    } else if (arrayOfField[i].getType().getName().equals(Character.class.getName()) || arrayOfField[i].getType().getName().equals("char"))
                    {
                        arrayOfField[i].setChar(object, Character.valueOf(paramArrayOfObject[i].toString().charAt(0)).charValue());
                    } else if (arrayOfField[i].getType().getName().equals(byte[].class.getName()))
                    {
                        arrayOfField[i].set(object, (byte[]) paramArrayOfObject[i]);
                    }
                }
            }
        } catch (IllegalArgumentException localIllegalArgumentException)
        {
            localIllegalArgumentException.printStackTrace();
        } catch (IllegalAccessException localIllegalAccessException)
        {
            localIllegalAccessException.printStackTrace();
        } catch (InstantiationException localInstantiationException)
        {
            localInstantiationException.printStackTrace();
        }
        return object;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static synchronized Field[] sortProperty(Class paramClass)
    {
        int j;
        // Null means the walk went past the top of the hierarchy or the caller passed null; the
        // gathered fields become an array and fieldList is cleared so the next walk starts empty.
        if (paramClass == null)
        {
            if (fieldList == null)
            {
                fieldList = new ArrayList();
            }
            Field[] tempfields = new Field[fieldList.size()];
            for (int i = 0; i < fieldList.size(); i++)
            {
                tempfields[i] = ((Field) fieldList.get(i));
            }
            fieldList = null;
            return sortProperty(tempfields);
        }
        Field[] arrayOfField = paramClass.getDeclaredFields();
        if (fieldList == null)
        {
            fieldList = new ArrayList();
        }
        if ((arrayOfField != null) && (arrayOfField.length > 0))
        {
            for (j = 0; j < arrayOfField.length; j++)
            {
                if (fieldList == null)
                {
                    System.out.println("~~~fieldList~~~");
                }
                if (arrayOfField == null)
                {
                    System.out.println("~~~fields~~~");
                }
                if (arrayOfField[j] == null)
                {
                    System.out.println("~~~fields~~~");
                }
                fieldList.add(arrayOfField[j]);
            }
            // The recursive step keeps appending to the same fieldList, which already holds the
            // fields of every subclass visited so far.
            return sortProperty(paramClass.getSuperclass());
        }

        Field[] tempfields = new Field[fieldList.size()];
        for (j = 0; j < fieldList.size(); j++)
        {
            tempfields[j] = ((Field) fieldList.get(j));
        }
        fieldList = null;
        return sortProperty(tempfields);
    }

    public static synchronized Field[] sortProperty(Field[] paramArrayOfField)
    {
        String[] arrayOfString = new String[paramArrayOfField.length];

        int k = 0;
        for (Field localField : paramArrayOfField)
        {
            arrayOfString[(k++)] = localField.getName();
        }
        // Collator ordering follows the device's default locale rather than char codes;
        // setAttriValue depends on this order matching the one used when the values were produced.
        Arrays.sort(arrayOfString, Collator.getInstance());
        Field[] arrayOfField = new Field[paramArrayOfField.length];
        for (int i = 0; i < arrayOfField.length; i++)
        {
            for (int j = 0; j < arrayOfField.length; j++)
            {
                if (arrayOfString[i].equals(paramArrayOfField[j].getName()))
                {
                    arrayOfField[i] = paramArrayOfField[j];
                }
            }
        }
        return arrayOfField;
    }

    /**
     * 反序列化
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static synchronized List unSerialize(byte[] paramArrayOfByte)
    {
        try
        {
            ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
            ObjectInputStream localObjectInputStream = new ObjectInputStream(localByteArrayInputStream);
            int i = localObjectInputStream.readInt();
            ArrayList localArrayList = new ArrayList();
            for (int j = 0; j < i; j++)
            {
                localArrayList.add(localObjectInputStream.readObject());
            }
            return localArrayList;
        } catch (StreamCorruptedException localStreamCorruptedException)
        {
            localStreamCorruptedException.printStackTrace();
        } catch (IOException localIOException)
        {
            localIOException.printStackTrace();
        } catch (ClassNotFoundException localClassNotFoundException)
        {
            localClassNotFoundException.printStackTrace();
        }
        return null;
    }
}
