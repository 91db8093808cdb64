/*
 * Target of Simple XML deserialization for a menu document whose root element is LIST. The
 * document holds an optional CHK value plus repeated Item elements, each with an optional Name,
 * Cmd and MenuList of Option entries. The nested static classes mirror that element nesting, and
 * Simple XML fills the annotated private fields directly, so the setters are not needed for
 * parsing. Callers walk the result from getItemList down through getMenuList and getOption.
 */
package com.lornenex.dvr.control.entity;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST")
public class WiFiMenuInfo {

    @Element(name = "CHK", required = false)
    private String CHK;
    /**
     * inline means Item elements sit directly under LIST without a wrapper element. Because
     * required is left at its default, Simple XML treats a LIST without any Item as a parse error.
     */
    @ElementList(entry = "Item", inline = true)
    private List<ItemBean> ItemList;

    public static class ItemBean {

        @Element(name = "Name", required = false)
        private String Name;
        @Element(name = "Cmd", required = false)
        private String Cmd;
        /**
         * Optional, so an Item without a MenuList leaves this field null and callers must check
         * before calling getOption.
         */
        @Element(name = "MenuList", required = false)
        private MenuListBean MenuList;

        public static class MenuListBean {
            /**
             * Option elements sit directly inside MenuList; with required false, a MenuList
             * without options leaves the list null rather than empty.
             */
            @ElementList(name = "Option", entry = "Option", inline = true,required = false)
            private List<OptionBean> Option;

            public List<OptionBean> getOption() {
                return Option;
            }

            public void setOption(List<OptionBean> Option) {
                this.Option = Option;
            }

            public static class OptionBean {

                private String Id;
                private String Index;

                public String getId() {
                    return Id;
                }

                public void setId(String Id) {
                    this.Id = Id;
                }

                public String getIndex() {
                    return Index;
                }

                public void setIndex(String Index) {
                    this.Index = Index;
                }
            }
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getCmd() {
            return Cmd;
        }

        public void setCmd(String Cmd) {
            this.Cmd = Cmd;
        }

        public MenuListBean getMenuList() {
            return MenuList;
        }

        public void setMenuList(MenuListBean MenuList) {
            this.MenuList = MenuList;
        }
    }

    public String getCHK() {
        return CHK;
    }

    public void setCHK(String CHK) {
        this.CHK = CHK;
    }

    public List<ItemBean> getItemList() {
        return ItemList;
    }

    public void setItemList(List<ItemBean> ItemList) {
        this.ItemList = ItemList;
    }
}
