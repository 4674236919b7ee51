/*
 * Holds one newspaper entry; getPicUrl builds the image address by prefixing n_pic with the fixed
 * app host.
 */
package com.galvetor.Json;

public class NewsPaper
{
       public String n_id;
       
       public String n_sort;
       
       public String n_time;
       
       public String n_type;
       
       public String n_datename;
       
       public String n_pic;
       
       public String getPicUrl()
       {
   		return "http://app.example/"+n_pic;
   	   }
}
