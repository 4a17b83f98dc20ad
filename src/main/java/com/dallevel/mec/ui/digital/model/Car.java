/*
 * A tree node holding a name, a draw2d rectangle as its layout, a parent and a list of children. A
 * new node is named "Unknown", sits at (10,10) with size 100 by 100, and has no parent; addChild
 * links both ways, while removeChild only takes the child out of the list.
 */
package com.dallevel.mec.ui.digital.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;

public class Car {
    private String name;
    private Rectangle layout;
    private Car parent;
    private List<Car> children;
    
    public Car() {
        name = "Unknown";
        layout = new Rectangle(10,10,100,100);
        children = new ArrayList<Car>();
        parent = null;
    }
    
    // getter/setter
  
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    public void setLayout(Rectangle rect) {
        layout = rect;
    }
    
    public Rectangle getLayout() {
        return layout;
    }
    
    // methods
    
    public boolean addChild(Car node) {
        node.setParent(this);
        return children.add(node);
    }
    
    public boolean removeChild(Car node) {
        return children.remove(node);
    }
    
    /**
     * Returns the list itself, so a caller's changes alter this node's children.
     */
    public List<Car> getChildrenArray() {
        return children;
    }

    public void setParent(Car e) {
        parent = e;
    }
    
    public Car getParent() {
        return parent;
    }   
}
