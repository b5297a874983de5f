/*
 * Holds the result of a meal fetch: the web response status next to the meal records it carried.
 * Both are set and read through plain accessors with no checks.
 */
package com.epson.pulsenseview.entity.WebPFPulsesApp;

import com.epson.pulsenseview.entity.sqlite.WorkMealRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

import java.util.List;

public class GetMealResponseEntity
{
  private WebResponseEntity webResponseEntity;

  /**
   * Not initialised, so it stays null until setRecords is called.
   */
  private List<WorkMealRecordEntity> records;


  public WebResponseEntity getWebResponseEntity()
  {
    return this.webResponseEntity;
  }

  public void setWebResponseEntity(WebResponseEntity param)
  {
    this.webResponseEntity = param;
  }

  public List<WorkMealRecordEntity> getRecords()
  {
    return this.records;
  }

  public void setRecords(List<WorkMealRecordEntity> param)
  {
    this.records = param;
  }
}
